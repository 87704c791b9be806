package com.selvolia.mishu.model;

import d.a.a.a.a_2;
import d.a.a.a.b_2;
import d.a.a.a.d_2;
import d.a.a.a.e;
import d.a.a.f;

import java.io.Serializable;

/**
 * The keys "qq_id" and "question_desc" are the same strings WenDaInfo uses. WenDaInfo holds one of
 * these through setWenDaToday.
 */
@e(a = "wendatoday")
public class WenDaTodayInfo extends f implements Serializable {

    @b_2(a = "qq_id")
    private int qq_id;
    @b_2(a = "question_desc")
    private String question_desc;
    @b_2(a = "qt_img")
    private String qt_img;

    /**
     * Same a_2, d_2, b_2 stack as the id in WenDaInfo.
     */
    @a_2()
    @d_2
    @b_2(a = "id")
    private long id;

    public int getQq_id() {
        return qq_id;
    }

    public void setQq_id(int qq_id) {
        this.qq_id = qq_id;
    }

    public String getQuestion_desc() {
        return question_desc;
    }

    public void setQuestion_desc(String question_desc) {
        this.question_desc = question_desc;
    }

    public String getQt_img() {
        return qt_img;
    }

    public void setQt_img(String qt_img) {
        this.qt_img = qt_img;
    }
}
