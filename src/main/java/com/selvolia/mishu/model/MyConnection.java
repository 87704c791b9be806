package com.selvolia.mishu.model;

import java.util.ArrayList;

/**
 * 我的人脉实体
 * 
 */
public class MyConnection {

    private int total;// 总数
    private int isHaveNext;// 判断是否有下一页
    /**
     * datas stays null until setDatas is called. getDatas returns that same list, so callers that
     * change it change this object.
     */
    private ArrayList<MyConnectionDetail> datas;// 数据

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getIsHaveNext() {
        return isHaveNext;
    }

    public void setIsHaveNext(int isHaveNext) {
        this.isHaveNext = isHaveNext;
    }

    public ArrayList<MyConnectionDetail> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<MyConnectionDetail> datas) {
        this.datas = datas;
    }

    /** One connection of the page: a connection entry as in the other connection lists. */
    public static class MyConnectionDetail extends ConnectionBaseDto {
    }
}
