/*
 * Shows a RecyclerView list of recipients made of heading rows and person rows, and reports a
 * tapped person to a registered listener. Each item's RecipientItemType is mapped to an int view
 * type, which picks the layout and holder class in onCreateViewHolder; binding then only sets the
 * item's title. Only person rows get a click handler, so headings cannot be selected.
 */
package com.ls.erota.ui.adapter.select_recipient;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ls.erota.R;

import java.util.ArrayList;
import java.util.List;

public class SelectRecipientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final int HEADER_TYPE = 0;
  private static final int PERSON_TYPE = 1;
  private List<RecipientItem> recipientItems = new ArrayList<>();
  private OnItemSelectedListener onItemSelectedListener;

  /**
   * Keeps the given list itself and redraws every row; positions reported on click index into
   * whichever list is current at tap time.
   */
  public void setData(List<RecipientItem> recipientItems) {
    this.recipientItems = recipientItems;
    notifyDataSetChanged();
  }

  public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
    this.onItemSelectedListener = onItemSelectedListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    switch (viewType) {
      // An unknown type falls back to the person layout.
      case HEADER_TYPE: {
        return new HeaderViewHolder(layoutInflater.inflate(R.layout.item_recepient_header, parent, false));
      }
      case PERSON_TYPE: {
        return new PersonViewHolder(layoutInflater.inflate(R.layout.item_recepient_person, parent, false));
      }
      default: {
        return new PersonViewHolder(layoutInflater.inflate(R.layout.item_recepient_person, parent, false));
      }
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Both holder classes extend BaseViewHolder, so the cast holds for every holder this adapter
    // creates.
    final RecipientItem recipientItem = recipientItems.get(position);
    ((BaseViewHolder) holder).bind(recipientItem);
  }

  @Override
  public int getItemViewType(int position) {
    switch (recipientItems.get(position).getRecipientItemType()) {
      case HEADER:
        return HEADER_TYPE;
      case PERSON:
      // The returned ints are what onCreateViewHolder later receives as viewType.
      default:
        return PERSON_TYPE;
    }
  }

  @Override
  public int getItemCount() {
    return recipientItems.size();
  }

  /**
   * An inner rather than static class, so the holders can reach the adapter's list and listener.
   */
  private abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
      super(itemView);
    }

    abstract void bind(RecipientItem item);

  }

  class HeaderViewHolder extends BaseViewHolder{

    TextView headerTextView;

    HeaderViewHolder(View itemView) {
      super(itemView);
      headerTextView = itemView.findViewById(R.id.item_header_title);
    }

    @Override
    void bind(RecipientItem item) {
      headerTextView.setText(item.getTitle());
    }
  }

  class PersonViewHolder extends BaseViewHolder {

    TextView personTextView;
    View root;

    PersonViewHolder(View itemView) {
      super(itemView);
      root = itemView.findViewById(R.id.root);
      personTextView = itemView.findViewById(R.id.item_person_title);
      // The listener and position are read when the click happens. A listener set after holders
      // were created still applies, and a reused holder reports the item it is currently bound to.
      // A tap between a data change and the next layout has no position and is ignored.
      root.setOnClickListener(v -> {
        if (onItemSelectedListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
          onItemSelectedListener.onItemSelected(recipientItems.get(getAdapterPosition()));
        }
      });
    }

    @Override
    void bind(RecipientItem item) {
      // Only the title is set here; the click handler does not depend on the bound item, so
      // rebinding needs nothing else.
      personTextView.setText(item.getTitle());
    }
  }

  /**
   * Called on the main thread from a person row's click, with the item at the holder's current
   * adapter position.
   */
  public interface OnItemSelectedListener {

    void onItemSelected(RecipientItem item);

  }

}
