/*
 * Gson shape of the recipient-groups response. The recipient_groups array is parsed straight into
 * RecipientsCategoryVO objects with no conversion step. getEpoch reports the metadata timestamp,
 * or null when metadata is absent.
 */
package com.ls.erota.core.json.message;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.data.vo.recipients.RecipientsCategoryVO;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;
import com.ls.erota.core.json.home.MetadataJ;

import java.util.List;

public class RecipientsJ extends ContextedJ implements IEpochedJ {

  @SerializedName("recipient_groups")
  private List<RecipientsCategoryVO> categories;
  private MetadataJ metadata;

  public List<RecipientsCategoryVO> getCategoriesVO() {
    return categories;
  }

  public void setCategories(List<RecipientsCategoryVO> categories) {
    this.categories = categories;
  }

  @Override
  public String getEpoch() {
    if (metadata != null) {
      return metadata.getTimestamp();
    }
    return null;
  }
}
