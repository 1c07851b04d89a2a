/*
 * Shows a single-choice list of options inside the alert dialog frame and returns the picked
 * option's id. newInstance writes the preselected position and the options, serialized to JSON
 * with the shared Gson, into the fragment arguments. onViewCreated reads them back and builds a
 * ListView. Tapping a row stores that option's id and triggers the positive path, so the parent's
 * listener publishes getPositiveData to the host and the dialog closes.
 */
package com.ls.erota.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.ls.erota.R;
import com.ls.erota.core.json.actions.SelectJ;
import com.ls.erota.core.requestlib.httpbase.SharedGson;
import com.ls.erota.ui.adapter.ActionOptionsAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class ActionOptionDialog extends AlertDialogFragment {

    public static final String RESULT = "item.id";
    public static final String CHECKED_ITEM_POSITION = "checked.item.id";
    public static final String OPTIONS_VO = "select.action.options.vo";
    private String itemId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so it replaces the OK label that call set.
        setPositiveButtonText(getActivity().getResources().getText(R.string.done_lower_case));
        List<SelectJ.SelectOption> options = getOptions();
        if (options != null) {
            initViews(options);
        }
    }

    static ActionOptionDialog newInstance(int dialogId, int checkedPosition,
                                          List<SelectJ.SelectOption> options) {
        ActionOptionDialog actionOptionDialog = new ActionOptionDialog();
        // init creates the arguments Bundle, so it must run before the putInt and putString calls
        // below; the null texts leave the title row and message hidden.
        actionOptionDialog.init(dialogId, null, null, null);
        actionOptionDialog.setButtonSetType(ButtonSetType.None);
        actionOptionDialog.getArguments().putInt(CHECKED_ITEM_POSITION, checkedPosition);
        actionOptionDialog.getArguments().putString(OPTIONS_VO,
                SharedGson.getGson().toJson(options));
        return actionOptionDialog;
    }

    private int getPosition() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getInt(CHECKED_ITEM_POSITION, -1);
        }
        return -1;
    }

    private List<SelectJ.SelectOption> getOptions() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String optionsJson = bundle.getString(OPTIONS_VO);
            if (optionsJson != null) {
                // The anonymous TypeToken subclass keeps the element type, so Gson builds
                // SelectOption objects instead of generic maps.
                Type type = new TypeToken<List<SelectJ.SelectOption>>() {
                }.getType();
                return SharedGson.getGson().fromJson(optionsJson, type);
            }
        }
        return null;
    }

    public void initViews(List<SelectJ.SelectOption> options) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ListView itemsView = (ListView) inflater.inflate(R.layout.list_request_leave, null, false);
        ActionOptionsAdapter adapter = new ActionOptionsAdapter(getActivity(), options);
        int position = getPosition();
        // A missing stored position (-1) falls back to the first row.
        if (position == -1) {
            position = 0;
        }
        // A position past the end, or an empty list, leaves itemId null, and that null is what
        // RESULT carries unless a row is tapped.
        if (position < options.size()) {
            itemId = options.get(position).getId();
        }
        itemsView.setAdapter(adapter);
        itemsView.setItemChecked(position, true);
        itemsView.setOnItemClickListener((parent, view, clickedPosition, id) -> {
            itemId = ((SelectJ.SelectOption) parent.getItemAtPosition(clickedPosition)).getId();
            // Selecting a row commits at once, since the button set is None and no button is
            // shown: the base listener sends getPositiveData to the host and the dialog dismisses.
            onPositiveClick(null);
        });
        addView(itemsView);
    }

    @Override
    protected Bundle getPositiveData() {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT, itemId);
        return bundle;
    }
}
