package biz.velbero.model;

/**
 * One page of the Gallery: the image url and a caption.
 */
public class ImageSlide {
    public String image, caption;

    public ImageSlide(String image, String caption) {
        this.image = image;
        this.caption = caption;
    }
}
