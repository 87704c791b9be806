/*
 * Sprinkles model stored in the wendatoday table, holding one question's qq_id, question_desc and
 * qt_img plus a key the database assigns; WenDaInfo can hold one through setWenDaToday.
 */
package com.selvolia.mishu.model;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;
import se.emilsjolander.sprinkles.Model;

import java.io.Serializable;

@Table("wendatoday")
public class WenDaTodayInfo extends Model implements Serializable {

    /**
     * Each field name equals its column name, which is why the accessors carry underscores; the id
     * has no accessor here.
     */
    @Column("qq_id")
    private int qq_id;
    @Column("question_desc")
    private String question_desc;
    @Column("qt_img")
    private String qt_img;

    /**
     * Same AutoIncrement, Key, Column stack as the id in WenDaInfo.
     */
    @AutoIncrement()
    @Key
    @Column("id")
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
