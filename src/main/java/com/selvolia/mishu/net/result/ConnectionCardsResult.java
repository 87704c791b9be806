/*
 * Reply carrying new-friend cards: data wraps an ArrayList of ConnectionCard, each with user and
 * company identity, relation, degree, two extra-info strings and an int unread flag.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.ArrayList;

public class ConnectionCardsResult extends ApiResponse {
    public ConnectionCardsData data;

    public static class ConnectionCardsData {

        public ArrayList<ConnectionCard> newFriends;

    }

    public static class ConnectionCard {
        public int userId;
        /**
         * userKind is a String here, while the binding replies hold it as an int.
         */
        public String userKind;
        public int identityKind;
        public long bvEcompId;
        public String name;
        public String title;
        public String companyName;
        public String icon;
        public int relation;
        public String addFriendExtInfo;
        public int degree;
        public String extInfo;
        public int isUnRead;
    }

}
