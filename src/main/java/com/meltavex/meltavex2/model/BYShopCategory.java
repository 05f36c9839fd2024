package com.meltavex.meltavex2.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of the in-app shop, as the server's category answer (IAP/android/categories) gives it:
 * an id, a name and the child categories. A category without children holds products. The server
 * sends no parent; the parent link is set when a category hands out its children, so that the shop
 * can climb back up the tree.
 */
public class BYShopCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The top of the shop: the server's categories are set as its children. */
    public static BYShopCategory SHOP_CATEGORY_ROOT = new BYShopCategory();

    private int id;
    private String name;
    private List<BYShopCategory> children = new ArrayList<>();
    private BYShopCategory parent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BYShopCategory> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        for (BYShopCategory child : children) {
            child.parent = this;
        }
        return children;
    }

    public void setChildren(List<BYShopCategory> children) {
        this.children = children;
        getChildren();
    }

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public boolean isRoot() {
        return parent == null;
    }

    public BYShopCategory getParent() {
        return parent;
    }
}
