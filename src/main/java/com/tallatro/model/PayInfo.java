/*
 * Holds one price option: an id, the amount as text, a tip and a select flag, all stored exactly
 * as given.
 */
package com.tallatro.model;

/**
 * 价格选项
 */
public class PayInfo {
    int id;
    String pay_money;
    String tips;
    /**
     * Plain mutable flag; nothing in this class keeps only one option selected.
     */
    boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
