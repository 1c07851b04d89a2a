/*
 * Turns recipient category data into a flat list of adapter items and filters that data by a
 * search key. transform writes one header item per category, built from the category name,
 * followed by one item per recipient. filter builds a new RecipientsJ. It keeps whole any category
 * whose name matches, and otherwise keeps a copy of the category that holds only its matching
 * recipients. SelectRecipientActivity applies filter, then transform, on each search text change.
 */
package com.ls.erota.ui.activity.select_recipient;

import androidx.annotation.NonNull;

import com.ls.erota.core.data.vo.recipients.RecipientVO;
import com.ls.erota.core.data.vo.recipients.RecipientsCategoryVO;
import com.ls.erota.core.json.message.RecipientsJ;
import com.ls.erota.ui.adapter.select_recipient.RecipientItem;

import java.util.ArrayList;
import java.util.List;

public class RecipientVOTransformer {
    @NonNull
    public static List<RecipientItem> transform(@NonNull final RecipientsJ recipientsJ) {

        final List<RecipientItem> recipientItems = new ArrayList<>();
        for (final RecipientsCategoryVO vo : recipientsJ.getCategoriesVO()) {

            recipientItems.add(new RecipientItem(vo.getCategory()));
            recipientItems.addAll(transformRecipients(vo.getRecepients()));

        }
        return recipientItems;
    }

    @NonNull
    private static List<RecipientItem> transformRecipients(@NonNull final List<RecipientVO> recipientVOs) {
        final List<RecipientItem> recipientItems = new ArrayList<>();

        for (final RecipientVO vo : recipientVOs) {
            // Recipient items take the id and the name, while header items take only the category
            // text.
            recipientItems.add(new RecipientItem(vo.getId(), vo.getName()));
        }
        return recipientItems;
    }

    @NonNull
    public static RecipientsJ filter(@NonNull final RecipientsJ recipientsJ, @NonNull final String key) {

        final ArrayList<RecipientsCategoryVO> categoriesFiltered = new ArrayList<>();

        for (final RecipientsCategoryVO vo : recipientsJ.getCategoriesVO()) {
            // The names are lowercased before the contains check, but the key is used as given. An
            // empty key matches every category name, so every category is kept whole.
            if (vo.getCategory().toLowerCase().contains(key)) {
                categoriesFiltered.add(vo);
            } else {
                // For a category whose name does not match, a new category object is built, so the
                // input RecipientsJ is not modified.
                final List<RecipientVO> recipientVOs = new ArrayList<>();
                for (final RecipientVO recipientVO : vo.getRecepients()) {
                    if (recipientVO.getName().toLowerCase().contains(key)) {
                        recipientVOs.add(recipientVO);
                    }
                }

                // Categories with no matching recipient are dropped, so the result holds no empty
                // headers.
                if (!recipientVOs.isEmpty()) {
                    final RecipientsCategoryVO category = new RecipientsCategoryVO();
                    category.setCategory(vo.getCategory());
                    category.setRecepients(recipientVOs);
                    categoriesFiltered.add(category);
                }
            }

        }
        final RecipientsJ recipientsJFiltered = new RecipientsJ();
        recipientsJFiltered.setCategories(categoriesFiltered);

        return recipientsJFiltered;
    }
}
