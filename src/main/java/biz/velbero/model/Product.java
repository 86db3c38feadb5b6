package biz.velbero.model;

/**
 * A product of a listing. The offer grid also keeps the product's section (pr_sc_id), level-2
 * category (pr_ss_sc_id), main category (pr_mc_id) and section name (sc_name), in the fields
 * categoryName, categoryId, subCategoryId and subCategoryName in that order, which is the order
 * ProductGridAdapter hands them to OffersFragment.loadLevel2Categories.
 */
public class Product {
    public String id, image, name, msp, description, mrp, discount;
    public String title, imageUrl;
    public String categoryName, categoryId, subCategoryId, subCategoryName;

    public Product(String id, String image, String name, String msp, String description, String mrp, String discount) {
        this.id = id;
        this.image = image;
        this.imageUrl = image;
        this.name = name;
        this.title = name;
        this.msp = msp;
        this.description = description;
        this.mrp = mrp;
        this.discount = discount;
    }

    public Product(String id, String image, String name, String msp, String description, String mrp, String discount,
                   String categoryName, String categoryId, String subCategoryId, String subCategoryName) {
        this(id, image, name, msp, description, mrp, discount);
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.subCategoryName = subCategoryName;
    }
}
