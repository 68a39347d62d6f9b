package com.lannenex.cannfcqp.bean;

/**
 * One tile of the home grid.
 */
public class MainFunctionDataBean {
    private String code;
    private String name;
    /**
     * Drawable resource id of the tile's picture.
     */
    private int picAddr;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicAddr() {
        return picAddr;
    }

    public void setPicAddr(int picAddr) {
        this.picAddr = picAddr;
    }
}
