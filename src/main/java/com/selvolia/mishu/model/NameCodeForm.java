/*
 * Serializable selection option holding a name and a code, a selection flag, a level number and
 * nested children. Equality compares only name and code, null-safely, so the selection state and
 * children are ignored. Static helpers build forms from comma-joined name and code strings and
 * turn forms into Property lists with the same name and code.
 */
package com.selvolia.mishu.model;

import android.text.TextUtils;

import com.calrero.swift.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获得选择条件的实体
 */
public class NameCodeForm implements Serializable {
   
    private static final long serialVersionUID = 1L;
    /**
     * 是否被选中
     */
    public boolean isSelected;
    /**
     * 地区层级
     */
    public int cityType;
    /**
     * 所有二级地区、职能等二级条件
     */
    public List<NameCodeForm> children;
    /**
     * 编码
     */
    public String code = "";
    /**
     * 名称
     */
    public String name = "";

    public NameCodeForm() {}

    public NameCodeForm(String vname, String vcode) {
        name = vname;
        code = vcode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {// 使用==做“自反性”测试,即判断两个引用是否指向的是同一对象。
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof NameCodeForm)) {// 使用instanceof做“类型”测试,如果是同一类型，则强制类型转换
            return false;
        }
        NameCodeForm codeForm = (NameCodeForm) o;
        // Two null names count as equal; a null name never equals a non-null one, and the code
        // check below follows the same rule.
        if (name == null) {
            if (codeForm.name != null) {
                return false;
            }
        } else if (!name.equals(codeForm.name)) {
            return false;
        }

        if (code == null) {
            if (codeForm.code != null) {
                return false;
            }
        } else {
            if (!code.equals(codeForm.code)) {
                return false;
            }
        }
        return true;
    }

    // 创建条件类NameCodeForm
    public static NameCodeForm createNameCodeForm(String name, String code) {
        NameCodeForm codeForm = new NameCodeForm();
        codeForm.name = name;
        codeForm.code = code;
        return codeForm;
    }

    // 创建条件列表List<NameCodeForm>
    public static ArrayList<NameCodeForm> createNameCodeForms(String names, String codes) {
        ArrayList<NameCodeForm> codeForms = new ArrayList<NameCodeForm>();
        // Null or empty codes give null, not an empty list.
        if (TextUtils.isEmpty(codes)) {
            return null;
        }
        String[] nameArr = names.split(",");
        String[] codeArr = codes.split(",");
        // split drops trailing empty strings, so a codes value made only of commas, such as ",",
        // yields a zero-length array and returns null here.
        if (codeArr.length == 0) {
            return null;
        }

        // Codes drive the count: extra names are ignored and missing names keep the default empty
        // string. For example, names "A" with codes "1,2" give (A,1) and ("",2).
        for (int i = 0, len = codeArr.length; i < len; i++) {
            NameCodeForm codeForm = new NameCodeForm();
            if (nameArr != null && i < nameArr.length) {
                codeForm.name = nameArr[i];
            }
            codeForm.code = codeArr[i];
            codeForms.add(codeForm);
        }

        return codeForms;
    }

    // 从NameCodeForm列表转成List<Property>
    public static ArrayList<Property> createPropertys(List<NameCodeForm> codeForms) {
        // Null or empty input yields null rather than an empty list.
        if (CollectionUtils.isEmpty(codeForms)) {
            return null;
        }

        ArrayList<Property> propertys = new ArrayList<Property>();
        for (NameCodeForm item : codeForms) {
            Property property = new Property();
            property.name = item.name;
            property.code = item.code;
            propertys.add(property);
        }
        return propertys;
    }

    // NameCodeForm转成ArrayList<Property>
    public static ArrayList<Property> createPropertys(NameCodeForm codeForm) {
        // A null form yields null; otherwise the result is a one-element list copying its name and
        // code.
        ArrayList<Property> propertys = null;
        if (codeForm != null) {
            propertys = new ArrayList<Property>();
            Property property = new Property();
            property.name = codeForm.name;
            property.code = codeForm.code;
            propertys.add(property);
        }

        return propertys;
    }

}
