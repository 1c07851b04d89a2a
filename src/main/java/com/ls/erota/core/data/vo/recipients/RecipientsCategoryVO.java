/*
 * Groups recipients under one category, which is read from the JSON key "role". Gson fills both
 * fields from the keys named in the annotations, and the setters let one be built by hand.
 */
package com.ls.erota.core.data.vo.recipients;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecipientsCategoryVO {

    @SerializedName("role")
    private String category;

    /**
     * The JSON key is "recipients", while the Java field, getter and setter use the spelling
     * recepients.
     */
    @SerializedName("recipients")
    private List<RecipientVO> recepients;


    public void setCategory(String category) {
        this.category = category;
    }

    public void setRecepients(List<RecipientVO> recepients) {
        this.recepients = recepients;
    }



    public String getCategory() {
        return category;
    }

    public List<RecipientVO> getRecepients() {
        return recepients;
    }

    @Override public String toString() {
        return "RecipientsCategoryVO{" +
                "category='" + category + '\'' +
                ", recepients=" + recepients +
                '}';
    }
}
