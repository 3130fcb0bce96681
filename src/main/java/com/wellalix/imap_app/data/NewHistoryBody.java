/*
 * Request body carrying a friend id, a product and a receipt on top of the user id and token held
 * by BaseBody, serialised by Gson under the keys friendId, product and receipt.
 */
package com.wellalix.imap_app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewHistoryBody extends BaseBody {

    @Expose
    @SerializedName(value = "friendId")
    private String friendId;

    @Expose
    @SerializedName(value = "product")
    private String product;

    @Expose
    @SerializedName(value = "receipt")
    private String receipt;

    /**
     * Note the argument order, userId, friendId, token, product, receipt: the token comes third,
     * not second.
     */
    public NewHistoryBody(String userId, String friendId, String token, String product, String receipt) {
        super(userId, token);
        this.friendId = friendId;
        this.product = product;
        this.receipt = receipt;
    }

    public NewHistoryBody() {

    }

    public String getFriendId() {
        return friendId;
    }

    public String getProduct() {
        return product;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
