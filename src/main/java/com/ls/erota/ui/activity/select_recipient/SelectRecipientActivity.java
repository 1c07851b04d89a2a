/*
 * Screen for picking a recipient for a given sender, which returns the choice to the fragment that
 * started it. The sender id arrives as an intent extra. The activity registers a fetch listener
 * with RecipientsManager in onCreate, asks for data on every onResume, and removes the listener in
 * onDestroy. Each complete result is kept in recipientsJ, so search text filters it locally
 * without another fetch. Picking an item sets RESULT_OK with the id and name extras, then
 * finishes.
 */
package com.ls.erota.ui.activity.select_recipient;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.json.message.RecipientsJ;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.managers.RecipientsManager;
import com.ls.erota.ui.activity.BaseActivity;
import com.ls.erota.ui.adapter.select_recipient.RecipientItem;
import com.ls.erota.ui.adapter.select_recipient.SelectRecipientAdapter;
import com.ls.erota.ui.fragment.BaseFragment;
import com.ls.erota.ui.view.search.ExpandableSearchBar;
import com.ls.erota.util.ToastManager;

import java.util.List;

public class SelectRecipientActivity extends BaseActivity {
    /**
     * INPUT_SENDER_ID_KEY is the input extra, while ID_KEY and NAME_KEY are the result extras the
     * caller reads.
     */
    public static final String INPUT_SENDER_ID_KEY = "input_sender_id_key";
    private static final String TAG = "SelectRecipientActivity";
    public static final String ID_KEY = "id_key";
    public static final String NAME_KEY = "name_key";
    @Nullable
    private String senderId;

    private RecipientsManager recipientsManager;
    @Nullable
    private SelectRecipientAdapter adapter;
    /**
     * Holds the last complete data from the manager, and every search starts from it rather than
     * from an earlier filtered list.
     */
    @Nullable
    private RecipientsJ recipientsJ;

    public static void start(@NonNull final BaseFragment fragment,
                             final int requestCode, @NonNull final String senderId) {
        final Intent intent = new Intent(fragment.getActivity(), SelectRecipientActivity.class);
        intent.putExtra(INPUT_SENDER_ID_KEY, senderId);
        // The activity is started from the fragment, so the result comes back to that fragment's
        // onActivityResult with this requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_recipient);
        senderId = getIntent().getStringExtra(INPUT_SENDER_ID_KEY);

        // initView creates the adapter that the fetch listener writes into, so it runs before the
        // listener is registered.
        initView();
        initModel();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on each resume, so the list reloads whenever the screen returns to the
        // foreground, and the listener closes the progress dialog.
        recipientsManager.pullData(false, senderId);
        showProgressDialog();
    }

    private void initView() {

        initToolbar();

        final ViewStub viewStub = findViewById(R.id.searchStub);
        // The search bar exists only after the stub is inflated, so this call must come before the
        // findViewById below.
        viewStub.inflate();
        final ExpandableSearchBar searchBar = findViewById(R.id.expandable_search_bar);
        searchBar.setOnSearchStateChangesListener(new ExpandableSearchBar.OnSearchStateChangesListener() {
            @Override
            public void onSearchBarStateChanged(final boolean isExpanded) {
                // An expanded search bar hides the action bar, and a collapsed one shows it again.
                if (isExpanded) {
                    getSupportActionBar().hide();
                } else {
                    getSupportActionBar().show();
                }
            }

            @Override
            public void onSearchTextChanged(final String text) {

                final RecipientsJ currentData = recipientsJ;

                // Text typed before any data arrives is ignored, and the full list appears once
                // the fetch completes.
                if (currentData == null || text == null) {
                    return;
                }

                // Each change filters the full stored data, so deleting characters widens the
                // results again.
                final RecipientsJ recipientsJFiltered = RecipientVOTransformer.filter(currentData, text);
                adapter.setData(RecipientVOTransformer.transform(recipientsJFiltered));

            }
        });


        adapter = new SelectRecipientAdapter();
        adapter.setOnItemSelectedListener(item -> selectAndExit(item.getId(), item.getTitle()));
        final RecyclerView recyclerView = findViewById(R.id.select_recepient_recycler_view);
        recyclerView.setAdapter(adapter);
    }


    private void initToolbar() {

        final Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.select_recipient);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    private void initModel() {
        recipientsManager = Model.instance().getRecipientsManager();
        recipientsManager.addDataFetchCompleteListener(listOnDataFetchCompleteListener);

    }

    AbstractBaseManager.OnDataFetchCompleteListener<RecipientsJ> listOnDataFetchCompleteListener = new AbstractBaseManager.OnDataFetchCompleteListener< RecipientsJ >() {
        @Override
        public void onDataInitComplete(@Nullable final  RecipientsJ recipientsJ, @Nullable final String status, @Nullable final String message) {
            closeProgressDialog();
            if (status != null) {
                ToastManager.message(SelectRecipientActivity.this, status);
            }

            if (recipientsJ == null) {
                return;
            }
            // The data is stored before display, so later searches filter this latest result.
            SelectRecipientActivity.this.recipientsJ = recipientsJ;
            setData(recipientsJ);
        }
    };

    private void setData(@Nullable final RecipientsJ recipientsJ) {

        if (recipientsJ == null) {
            return;
        }

        final List<RecipientItem> recipientItems = RecipientVOTransformer.transform(recipientsJ);
        adapter.setData(recipientItems);
    }

    private void selectAndExit(@NonNull final String id, @NonNull final String name) {

        final Intent output = new Intent();
        output.putExtra(ID_KEY, id);
        output.putExtra(NAME_KEY, name);
        // The caller receives RESULT_OK, with the chosen id under ID_KEY and the name under
        // NAME_KEY.
        setResult(RESULT_OK, output);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removal matches the registration in initModel, so the manager keeps no reference to
        // this activity.
        recipientsManager.removeDataFetchCompleteListener(listOnDataFetchCompleteListener);

    }

}
