/*
 * Collects the endpoint addresses for the food-category features, each built by appending a path
 * to Service.APP_SERVER_BASE; the fields are public static and not final, so any code can reassign
 * them.
 */
package com.syvovio.superapp.network;

import com.elvalio.net.utility.Service;

public class URLHelper {
          public static String getDelecityList          = Service.APP_SERVER_BASE + "cate/getCates";
    public static String recommendcatesList       = Service.APP_SERVER_BASE + "cate/queryCatesByOrder";
    /**
     * The image host is a fixed literal and does not depend on the server base.
     */
    public static String imgurl                   = "http://images.example/";
    public static String getCommitList            = Service.APP_SERVER_BASE + "cate/findCateComments";
    public static String deleteCommentList        = Service.APP_SERVER_BASE + "cate/deleteCateCommentById";
    public static String FoodLiked                = Service.APP_SERVER_BASE + "cate/updateLikeCate";
    public static String FoodClicked              = Service.APP_SERVER_BASE + "cate/clickCate";
    public static String addComment               = Service.APP_SERVER_BASE + "cate/saveCateComment";
}
