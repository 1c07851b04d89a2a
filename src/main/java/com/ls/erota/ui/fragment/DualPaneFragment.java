/*
 * Container for a main fragment, named by class in its arguments, with an optional details pane
 * beside it. InitStateBuilder packs the main fragment's uid, class name, arguments and the pane
 * flag into the bundle that newInstance sets. onViewCreated adds the main fragment once and fills
 * a shown pane with a NoDetailsFragment placeholder. setDetails reuses or replaces the fragment in
 * the pane. When there is no pane, it stacks the details over the main frame with a back-stack
 * entry.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ls.erota.R;
import com.ls.erota.ui.fragment.multipane.DetailsPanel;
import com.ls.erota.ui.fragment.multipane.MultiPane;

public class DualPaneFragment extends BaseFragment implements MultiPane {

    private static final String MAIN_FRAGMENT_UID = "main.fragment.uid";
    private static final String MAIN_FRAGMENT_CLASS_NAME = "main.fragment.class.name";
    private static final String MAIN_FRAGMENT_BUNDLE = "main.fragment.bundle";
    private static final String SHOW_DETAILS_PANE = "show.details.pane";

    /**
     * setMainFragment must be called before buildBundle, which reads the class name. The other
     * fields may stay null or false.
     */
    public static class InitStateBuilder {
        private String mainFragmentUid;
        private Class<? extends BaseFragment> mainFragment;
        private Bundle mainFragmentBundle;
        private boolean showDetailsPane;

        public InitStateBuilder() {
        }

        public InitStateBuilder setMainFragmentUid(String mainFragmentUid) {
            this.mainFragmentUid = mainFragmentUid;
            return this;
        }

        public InitStateBuilder setMainFragment(Class<? extends BaseFragment> mainFragment) {
            this.mainFragment = mainFragment;
            return this;
        }

        public InitStateBuilder setMainFragmentBundle(Bundle mainFragmentBundle) {
            this.mainFragmentBundle = mainFragmentBundle;
            return this;
        }

        public InitStateBuilder showDetailsPane(boolean showDetailsPane) {
            this.showDetailsPane = showDetailsPane;
            return this;
        }

        public Bundle buildBundle() {
            Bundle res = new Bundle();
            res.putString(MAIN_FRAGMENT_UID, mainFragmentUid);
            res.putString(MAIN_FRAGMENT_CLASS_NAME, mainFragment.getName());
            res.putBoolean(SHOW_DETAILS_PANE, showDetailsPane);
            res.putBundle(MAIN_FRAGMENT_BUNDLE, mainFragmentBundle);
            return res;
        }
    }

    public static DualPaneFragment newInstance(InitStateBuilder builder) {
        DualPaneFragment fragment = new DualPaneFragment();
        fragment.setArguments(builder.buildBundle());
        return fragment;
    }

    public DualPaneFragment() {
        super();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dual_pane, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        // A main fragment restored by the child manager after recreation is kept, not added a
        // second time.
        if (fm.findFragmentById(R.id.mainFragmentFrame) == null) {
            String clsName = getMainFragmentClassName();
            Bundle bundle = getMainFragmentBundle();
            Fragment mainFragment = instantiate(getBaseActivity(), clsName, bundle);
            fm.beginTransaction()
                    .add(R.id.mainFragmentFrame, mainFragment)
                    .commit();
        }

        // The pane's visibility comes only from the argument flag given at construction.
        boolean showDetailsFrame = showDetailsPane();
        view.findViewById(R.id.detailsFrame).setVisibility(showDetailsFrame ? View.VISIBLE : View.GONE);

        if (showDetailsFrame) {
            // The placeholder replaces whatever the pane held, on every view creation.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.detailsFrame, new NoDetailsFragment())
                    .commit();
        }
    }

    @Override
    public boolean hasDetailsFrame() {
        View v = getView();
        if (v != null) {
            v = getView().findViewById(R.id.detailsFrame);
            // Reports a pane only while the fragment has a view and the pane is visible.
            return v != null && v.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public DetailsPanel getDetails() {
        // Returns null when the pane is empty or holds a fragment that is not a DetailsPanel.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.detailsFrame);
        if (fragment instanceof DetailsPanel) {
            return (DetailsPanel) fragment;
        }
        return null;
    }

    public DetailsPanel setDetails(Class<? extends DetailsPanel> panelClass, Bundle bundle) {
        FragmentManager fm = getChildFragmentManager();
        // With a pane, details go into detailsFrame. Without one, they go over the main frame
        // through the parent manager.
        if (showDetailsPane()) {
            Fragment fragment = fm.findFragmentById(R.id.detailsFrame);
            DetailsPanel panel;
            if (fragment instanceof DetailsPanel) {
                // reuse existing details fragment
                panel = (DetailsPanel) fragment;
                // panelClass is ignored on this path, so the existing panel keeps its own type and
                // only gets the new arguments.
                panel.onNewArgs(bundle);
            } else {
                // create new details fragment
                fragment = instantiate(getBaseActivity(), panelClass.getName(), bundle);
                String tag = "tag.dual.details";
                fm.beginTransaction()
                        .replace(R.id.detailsFrame, fragment, tag)
                        .commitAllowingStateLoss();
                panel = (DetailsPanel) fragment;
            }
            return panel;
        }
        // only main pane visible -> add details fragment on top of it
        String tag = "tag.single.details";
        Fragment fragment = instantiate(getBaseActivity(), panelClass.getName(), bundle);
        // Goes on the back stack under the tag, so Back removes the details and shows the main
        // fragment again.
        getParentFragmentManager().beginTransaction()
                .add(R.id.mainFragmentFrame, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        // panelClass must name a Fragment subclass, or the cast to Fragment inside instantiate's
        // use fails.
        return (DetailsPanel) fragment;
    }

    public void resetNoDetails() {
        // Does nothing when the pane is hidden or there is no view.
        if (hasDetailsFrame()) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.detailsFrame, new NoDetailsFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public String getMainUid() {
        Bundle args = getArguments();
        return args != null ? args.getString(MAIN_FRAGMENT_UID) : null;
    }

    private String getMainFragmentClassName() {
        Bundle args = getArguments();
        // Returns an empty string, not null, when there are no arguments.
        return args != null ? args.getString(MAIN_FRAGMENT_CLASS_NAME) : "";
    }

    private Bundle getMainFragmentBundle() {
        Bundle args = getArguments();
        return args != null ? args.getBundle(MAIN_FRAGMENT_BUNDLE) : null;
    }

    private boolean showDetailsPane() {
        Bundle args = getArguments();
        // False when there are no arguments.
        return args != null && args.getBoolean(SHOW_DETAILS_PANE);
    }
}
