/*
 * Top-level recipients payload: Gson fills categories from the JSON key "recipients", and each
 * RecipientsCategoryVO holds its own recipient list.
 */
package com.ls.erota.core.data.vo.recipients;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecipientsVO {

    @SerializedName("recipients")
    private List<RecipientsCategoryVO> categories;

    public List<RecipientsCategoryVO> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return "RecipientsVO{" +
                "categories=" + categories +
                '}';
    }

}
