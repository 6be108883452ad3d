/*
 * Sends comment-list and like-list analytics to the HiUBT tracker. Each static method builds one
 * event (a click, page view, page leave or exposure), tags it with the app id and the shared
 * comment-list page id, attaches its arguments as string business-info pairs, and passes it to the
 * HiUBT singleton's track. The methods hold no state and can be called in any order.
 */
package com.pet.circle.main.ubt;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;

public class PetCommentUbt {


    /**
     * 评论点赞
     *
     * @param likeType       点赞方式  评论点赞、回复点赞
     * @param isLike         [0,1]是否点赞
     * @param commentId      评论id
     * @param busiNessId     旧方式的参数(如果没有，填空字符串)
     * @param extraInfo      额外信息
     */

    public static void clickButtonCommentLike(String likeType, String isLike, String commentId, String busiNessId,String extraInfo) {
        // All five arguments are stored unchanged as strings, so isLike must already be the text 0
        // or 1.
        ClickButtonEvent e = new ClickButtonEvent("miaowa",
                "miaowa_app_friends_commentlist",
                "miaowa_app_friends_commentlist_like");
        e.putBusinessInfo("businessId", busiNessId);
        e.putBusinessInfo("commentlikeType", likeType);
        e.putBusinessInfo("isLike", isLike);
        e.putBusinessInfo("comment_id", commentId);
        e.putBusinessInfo("extra_info", extraInfo);
        HiUBT.getInstance().track(e);
    }

    /**
     * 进入评论列表
     */


    public static void pageViewComment(String businessId, String commentId, String from) {
        // Uses the same page id as pageViewOutComment, so these two events mark the start and end
        // of one visit to the list.
        PageViewEvent e = new PageViewEvent("miaowa", "miaowa_app_friends_commentlist");
        e.putBusinessInfo("comment_id", businessId);
        e.putBusinessInfo("from", commentId);
        e.putBusinessInfo("businessId", from);
        HiUBT.getInstance().track(e);
    }


    /**
     * 离开评论页面
     */
    public static void pageViewOutComment(String businessId, String CommentId, String from) {
        // Built with the same page id and the same key assignment as pageViewComment, so entry and
        // exit records carry matching fields.
        PageViewOutEvent e = new PageViewOutEvent("miaowa", "miaowa_app_friends_commentlist");
        e.putBusinessInfo("comment_id", businessId);
        e.putBusinessInfo("from", CommentId);
        e.putBusinessInfo("businessId", from);
        HiUBT.getInstance().track(e);

    }


    /**
     * 评论列表曝光
     *
     * @param businessId 旧方式的参数
     * @param commentId  评论ID
     */
    public static void exposeCircleComment(String businessId, String commentId) {
        // The action id is passed twice, as written here, and only businessId and comment_id are
        // attached.
        ExposeEvent exposeEvent = new ExposeEvent("miaowa",
                "miaowa_app_friends_commentlist",
                "miaowa_app_friends_commentlist_expo",
                "miaowa_app_friends_commentlist_expo", 1);
        exposeEvent.putBusinessInfo("businessId", businessId);
        exposeEvent.putBusinessInfo("comment_id", commentId);
        HiUBT.getInstance().track(exposeEvent);
    }


    /**
     * 点赞列表点击用户
     *
     * @param targetId   用户ID
     * @param businessId 旧方式的参数(如果没有，填空字符串)
     */
    public static void clickButtonLikeListUser(String targetId, String businessId) {
        // Like-list clicks are recorded under the comment-list page id as well, and the clicked
        // user's id goes under userId.
        ClickButtonEvent e = new ClickButtonEvent("miaowa",
                "miaowa_app_friends_commentlist",
                "miaowa_app_friends_likelist_clickuser");
        e.putBusinessInfo("userId", targetId);
        e.putBusinessInfo("businessId", businessId);
        HiUBT.getInstance().track(e);
    }


    /**
     * 点赞列表关注用户
     *
     * @param targetId   被关注用户ID
     * @param businessId 旧方式的参数(如果没有，填空字符串)
     */
    public static void clickButtonLikeListFollow(String targetId, String businessId) {
        // Has the same fields as clickButtonLikeListUser, so the follow record and the click
        // record differ only in their action id.
        ClickButtonEvent e = new ClickButtonEvent("miaowa",
                "miaowa_app_friends_commentlist",
                "miaowa_app_friends_likelist_follow");
        e.putBusinessInfo("userId", targetId);
        e.putBusinessInfo("businessId", businessId);
        HiUBT.getInstance().track(e);
    }

    /**
     * 点赞列表曝光
     *
     * @param businessId  旧方式的参数
     * @param from 进入的来源
     */
    public static void exposeCircleLikeList(String businessId, String from) {
        // Unlike exposeCircleComment, this exposure carries the entry source under from instead of
        // a comment id.
        ExposeEvent exposeEvent = new ExposeEvent("miaowa",
                "miaowa_app_friends_commentlist",
                "miaowa_app_friends_likelist_expo",
                "miaowa_app_friends_likelist_expo", 1);
        exposeEvent.putBusinessInfo("businessId", businessId);
        exposeEvent.putBusinessInfo("from", from);
        HiUBT.getInstance().track(exposeEvent);
    }
}
