/*
 * Wraps a list of company comments, each carrying author details, company name, title, comment
 * text and a date.
 */
package com.selvolia.mishu.model;

import java.util.ArrayList;

public class Comments {
    public ArrayList<CompanyComment> datas;

    /**
     * This is an inner, non-static class, so creating one directly needs an enclosing Comments
     * instance.
     */
    public class CompanyComment {
        public int userId;
        public int commentId;
        public String userName;
        public String userIcon;
        public int identityKind;
        public String userKind;
        public String companyName;
        public String title;
        public String comment;
        public Long date;
        public String dateShow;
        public int isAnonymity;

        /**
         * The hash uses only commentId and companyName, matching equals. Two comments with the
         * same id and company therefore collide and compare equal even when their text differs.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + commentId;
            result = prime * result + ((companyName == null) ? 0 : companyName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // The classes must match exactly, so a subclass instance never equals a
            // CompanyComment.
            if (getClass() != obj.getClass())
                return false;
            CompanyComment other = (CompanyComment) obj;
            if (commentId != other.commentId)
                return false;
            // A null companyName equals only another null companyName.
            if (companyName == null) {
                if (other.companyName != null)
                    return false;
            } else if (!companyName.equals(other.companyName))
                return false;
            return true;
        }

    }
}
