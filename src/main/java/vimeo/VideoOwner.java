package vimeo;

public class VideoOwner {
    private String accountType;
    private String name;
    private String img;
    private String img2x;
    private String url;
    private long id;

    private VideoOwner() {}

    VideoOwner(org.a.c_2 owner) {
        this.accountType = owner.p("account_type");
        this.name = owner.p("name");
        this.img = owner.p("img");
        this.img2x = owner.p("img_2x");
        this.url = owner.p("url");
        this.id = owner.o("id");
    }
}
