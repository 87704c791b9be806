/*
 * Holds one resume item for display and editing: its icon, hint, value and error text, plus view
 * type, check state and codes. Equality and hashing use only realContent. Two items with the same
 * value but a different hint, code or icon therefore count as one in sets and maps.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

/***
 * 某一项简历信息
 *
 */
public class ResumeEntity implements Serializable {
	public int icon;
	public String hintContent;//提示文本 如：出生年月/现居住地
	public String realContent;//信息值 如：出生年月 1988.08 / 现居住地 深圳
	public String errorContent;//错误显示提示 如：*必填项
	
	public int viewType;
	public boolean isChecked;
	public String realCode;//同一类别中的多个子类型 如：出生年月 8 / 现居住地 9
	
	public int salary;//期望工资下限(userResume)
	public int intentCode;//意向职位 (workIntent)

    @Override
    public boolean equals(Object o) {
        if(this == o){
        	return true;
        }
        if(o==null){
        	return false;
        }
        // The instanceof test admits subclasses, so a subclass instance with equal realContent is
        // also equal.
        if(!(o instanceof ResumeEntity)){
        	return false;
        }
        if ((o instanceof ResumeEntity) ) {
            ResumeEntity w = (ResumeEntity) o;
			// Two null realContent values count as equal.
			if(realContent == null){
				if(w.realContent !=null){
					return false;
				}
			}else if(!realContent.equals(w.realContent)){
				return false;
			}
        }else{
        	return false;
        }
        return true;
    }

	@Override
	public int hashCode() {
		// Kept in step with equals: null content hashes to 0, and any other content uses the
		// string's own hash.
		return realContent == null ? 0 : realContent.hashCode();
	}

	@Override
	public String toString() {
		return "ResumeEntity{" +
				"icon=" + icon +
				", hintContent='" + hintContent + '\'' +
				", realContent='" + realContent + '\'' +
				", errorContent='" + errorContent + '\'' +
				'}';
	}
}
