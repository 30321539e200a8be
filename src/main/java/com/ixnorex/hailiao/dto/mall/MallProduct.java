/*
 * Product data that is also a row of a multi-type list: getItemType derives the row kind from
 * itemType and mainProValid, so one class serves title rows, main products and grid cells. Title
 * rows come from the two-argument constructor and the rest from deserialization, and only price
 * and bottom can change afterwards.
 */
package com.ixnorex.hailiao.dto.mall;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixnorex.hailiao.dto.Entity;

import java.util.List;

/**
 * 商品 (Gson); also a row of the mall list (MultiItemEntity): type 2 is a category title,
 * 1 the category's main product, 0 a grid cell.
 */
public class MallProduct extends Entity implements MultiItemEntity {
    private String id;
    private String name;
    private String title;
    private String type; // 购买/租用
    private String status;
    private double price;
    /**
     * viewType is separate from itemType and does not affect getItemType.
     */
    private int viewType;
    private int isAdvance; // 1: 预售
    private int isDelete;
    private int isPriceView;
    private int limitBuy; // 限购数量
    /**
     * Only 1 marks the main product; getItemType turns this into row kind 1.
     */
    private int mainProValid; // 1: 分类的主商品
    private int purCodeInNeed; // 1: 需要F码
    private String color;
    /**
     * Comma-separated text; check for null before splitting.
     */
    private String tabs; // 逗号分隔
    private String imgDetailURL;
    private String imgThumbnailURL;
    /**
     * Five separate image slots rather than a list, and any of them may be null.
     */
    private String imgURLOne;
    private String imgURLTwo;
    private String imgURLThree;
    private String imgURLFour;
    private String imgURLFive;
    private String specialOne;
    private String specialTwo;
    private String specialThree;
    private String specialFour;
    private String rentDetail;
    private String usedDetail;
    private String webLink;
    private String shareTitle;
    private String shareDesc;
    /**
     * An int flag; extraBatteryDto is a separate object and may be null.
     */
    private int extraBattery; // 1: 可加购电池
    private ProductPart extraBatteryDto;
    /**
     * Rental plans as Combo objects; null when absent.
     */
    private List<Combo> planDtos; // 租用套餐
    private List<ProductItem> productItemDtos;
    private List<ProductPart> productPartDtos; // 配件
    /**
     * Defaults to 0, meaning neither of the last two rows; setBottom marks the end positions.
     */
    private int bottom; // 列表中的位置标记: 1 倒数第二, 2 最后
    /**
     * Only the value 2 counts here, and other values fall through to the mainProValid check.
     */
    private int itemType; // 2: 分类标题行

    /**
     * No-arg constructor for deserialization; all fields start at their defaults.
     */
    public MallProduct() {
    }

    /**
     * A title row (item type 2) with the given title.
     */
    public MallProduct(String title, int itemType) {
        // Every other field stays at its default, so mainProValid is 0: passing 2 gives a title
        // row, while any other itemType makes getItemType return 0.
        this.title = title;
        this.itemType = itemType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public double getPrice() {
        return price;
    }

    /**
     * setPrice lets the shown price change after loading.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public int getViewType() {
        return viewType;
    }

    public int getIsAdvance() {
        return isAdvance;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsPriceView() {
        return isPriceView;
    }

    public int getLimitBuy() {
        return limitBuy;
    }

    public int getMainProValid() {
        return mainProValid;
    }

    public int getPurCodeInNeed() {
        return purCodeInNeed;
    }

    public String getColor() {
        return color;
    }

    public String getTabs() {
        return tabs;
    }

    public String getImgDetailURL() {
        return imgDetailURL;
    }

    public String getImgThumbnailURL() {
        return imgThumbnailURL;
    }

    public String getImgURLOne() {
        return imgURLOne;
    }

    public String getImgURLTwo() {
        return imgURLTwo;
    }

    public String getImgURLThree() {
        return imgURLThree;
    }

    public String getImgURLFour() {
        return imgURLFour;
    }

    public String getImgURLFive() {
        return imgURLFive;
    }

    public String getSpecialOne() {
        return specialOne;
    }

    public String getSpecialTwo() {
        return specialTwo;
    }

    public String getSpecialThree() {
        return specialThree;
    }

    public String getSpecialFour() {
        return specialFour;
    }

    public String getRentDetail() {
        return rentDetail;
    }

    public String getUsedDetail() {
        return usedDetail;
    }

    public String getWebLink() {
        return webLink;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public int getExtraBattery() {
        return extraBattery;
    }

    public ProductPart getExtraBatteryDto() {
        return extraBatteryDto;
    }

    public List<Combo> getPlanDtos() {
        return planDtos;
    }

    public List<ProductItem> getProductItemDtos() {
        return productItemDtos;
    }

    public List<ProductPart> getProductPartDtos() {
        return productPartDtos;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    @Override
    public int getItemType() {
        // Worked cases: itemType 2 gives 2 whatever mainProValid is; itemType 0 with mainProValid
        // 1 gives 1; itemType 0 with mainProValid 0 gives 0; an itemType such as 5 is not kept and
        // falls through the same way.
        return itemType == 2 ? 2 : (mainProValid == 1 ? 1 : 0);
    }
}
