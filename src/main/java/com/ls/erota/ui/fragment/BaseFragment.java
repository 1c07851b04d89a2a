/*
 * Base for the app's fragments. It ties a per-fragment DataLoaderManager to the view lifecycle
 * and, while attached, registers with the hosting dialog observable and with the model's
 * navigation manager. It forwards toasts, progress dialogs and toolbar visibility to the hosting
 * activity. A subclass opts into automatic loading by returning callbacks from
 * getBaseLoaderCallbacks; restartBaseLoader wraps them in a BaseLoader, which shows the wait view
 * before loading and hides it after a result or cancel. forceReloadLoadOnLaunch chooses whether
 * that load starts once per view or on every resume, and parent signals travel down the child
 * fragment tree.
 */
package com.ls.erota.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ls.erota.R;
import com.ls.erota.api.loader.DataLoader;
import com.ls.erota.api.loader.DataLoaderManager;
import com.ls.erota.core.Model;
import com.ls.erota.core.deeplinking.LinkPath;
import com.ls.erota.core.deeplinking.NavigationManager;
import com.ls.erota.ui.activity.BaseActivity;
import com.ls.erota.ui.fragment.dialog.BaseDialogFragment;
import com.ls.erota.util.ViewUtils;

import java.util.List;

public abstract class BaseFragment extends Fragment implements BaseDialogFragment
        .DialogObserver, NavigationManager.INavigationComponent {

  /**
   * True when onCreate received a saved state; protected so subclasses can read it.
   */
  protected boolean fromSavedInstanceState;
  /**
   * Reflects only calls made through this fragment's progress dialog methods, not the activity's
   * actual dialog.
   */
  private boolean isProgressDialogShowing;
  private final DataLoaderManager dataLoaderManager;
  /**
   * Last link handed over through applyLink; subclasses read it.
   */
  protected LinkPath linkPath;

  public BaseFragment() {
    // The options menu is enabled for every subclass, so onPrepareOptionsMenu always gets the
    // chance to hide the filters item.
    setHasOptionsMenu(true);
    dataLoaderManager = new DataLoaderManager();
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fromSavedInstanceState = savedInstanceState != null;
  }

  @Override
  public void onPrepareOptionsMenu(final Menu menu) {
    super.onPrepareOptionsMenu(menu);
    final MenuItem menuItem = menu.findItem(R.id.menu_filters);
    if (menuItem != null) {
      // The item is hidden by default; a subclass returns false from hideFilterButton to keep it.
      if (hideFilterButton()) {
        menuItem.setVisible(false);
      }
    }
  }

  @Override
  public void onAttach(@NonNull final Context context) {
    super.onAttach(context);
    if (context instanceof BaseDialogFragment.IDialogObservable) {
      ((BaseDialogFragment.IDialogObservable) context).registerDialogObserver(this);
    }
    // Registered in onAttach and removed in onDetach, so navigation callbacks reach only attached
    // fragments.
    Model.instance().getNavigationManager().registerNavigationComponent(this);
  }

  @Override
  public void onDetach() {
    final FragmentActivity activity = getActivity();
    if (activity instanceof BaseDialogFragment.IDialogObservable) {
      ((BaseDialogFragment.IDialogObservable) activity).unregisterDialogObserver(this);
    }
    Model.instance().getNavigationManager().unregisterNavigationComponent(this);
    super.onDetach();
  }

  @Override
  public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Only one of two paths starts the base loader: this one, once per created view, or onResume
    // on every resume when forceReloadLoadOnLaunch is true.
    if (!forceReloadLoadOnLaunch()) {
      restartBaseLoader();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (forceReloadLoadOnLaunch()) {
      restartBaseLoader();
    }
  }

  @Override
  public void onDestroyView() {
    // Pending loaders are cancelled before the view is torn down. BaseLoader also checks getView,
    // so late results or cancels leave a missing view alone.
    dataLoaderManager.cancelAll();
    super.onDestroyView();
  }

  protected void showToastTimeShort(final CharSequence text) {
    if (isAdded()) {
      getBaseActivity().showToastTimeShort(text);
    }
  }

  protected boolean hasDetailsFrame() {
    return isAdded() && getBaseActivity().hasDetailsFrame();
  }

  protected void showToastTimeLong(final CharSequence text) {
    if (isAdded()) {
      getBaseActivity().showToastTimeLong(text);
    }
  }

  protected BaseActivity getBaseActivity() {
    return ((BaseActivity) getActivity());
  }

  protected void showWait(final boolean isLoading) {
    ViewUtils.showWait(getView(), isLoading);
  }

  protected void onBaseLoaderStartLoading() {
    showWait(true);
  }

  protected void onBaseLoaderStopLoading() {
    showWait(false);
  }

  protected final void restartBaseLoader() {
    final IBaseLoaderCallbacks loaderCallbacks = getBaseLoaderCallbacks();
    if (loaderCallbacks != null) {
      // Each call starts a new BaseLoader. With the default null callbacks, nothing starts.
      dataLoaderManager.startLoader(new BaseLoader(loaderCallbacks));
    }
  }

  protected final void startDataLoader(final DataLoader loader) {
    dataLoaderManager.startLoader(loader);
  }

  protected final void startDataLoader(final DataLoader loader, final String data) {
    dataLoaderManager.startLoader(loader, data);
  }

  @SuppressWarnings("SameParameterValue")
  protected final void cancelLoadersAll(final String data) {
    dataLoaderManager.cancelAll(data);
  }

  /**
   * simple impl of loading with onPreLoading to show the wait state
   */
  private class BaseLoader extends DataLoader {

    private final IBaseLoaderCallbacks baseLoaderCallbacks;

    private BaseLoader(final IBaseLoaderCallbacks baseLoaderCallbacks) {
      this.baseLoaderCallbacks = baseLoaderCallbacks;
    }

    public void onPreLoading() {
      super.onPreLoading();
      onBaseLoaderStartLoading();
      if (baseLoaderCallbacks != null) {
        baseLoaderCallbacks.onPreLoading();
      }
    }

    public Object loadInBackground() {
      return baseLoaderCallbacks != null ? baseLoaderCallbacks.loadInBackground() : null;
    }

    public void onResult(final Object data) {
      // Without a view, neither the callbacks nor onBaseLoaderStopLoading run, so the wait state
      // is left as it was.
      if (getView() == null) {
        return;
      }
      if (baseLoaderCallbacks != null) {
        baseLoaderCallbacks.onResult(data);
      }
      onBaseLoaderStopLoading();
    }

    @Override
    public void onCancel() {
      super.onCancel();

      if (getView() == null) {
        return;
      }
      if (baseLoaderCallbacks != null) {
        baseLoaderCallbacks.onCancel();
      }
      onBaseLoaderStopLoading();
    }
  }

  protected IBaseLoaderCallbacks getBaseLoaderCallbacks() {
    return null;
  }

  protected boolean forceReloadLoadOnLaunch() {
    return false;
  }

  @Override
  public void onDialogButtonClick(final Bundle bundle, final int id, final int whichButton) {
    // empty
  }

  /**
   * Result is chosen by each subclass; BaseLoader passes it along as Object.
   */
  protected interface IBaseLoaderCallbacks<Result> {

    void onPreLoading();

    Result loadInBackground();

    void onResult(Result result);

    void onCancel();
  }

  /**
   * Lets a subclass implement only loadInBackground and onResult.
   */
  @SuppressWarnings("unused")
  protected abstract class SimpleBaseLoaderCallbacks<Result>
          implements IBaseLoaderCallbacks<Result> {

    @Override
    public void onPreLoading() {
      // no impl
    }

    @Override
    public void onCancel() {
      // no impl
    }
  }

  /**
   * The flag is set even when no activity is attached and no dialog is shown; the other two dialog
   * methods behave the same way.
   */
  public void showProgressDialog() {
    if (getBaseActivity() != null) {
      getBaseActivity().showProgressDialog();
    }
    isProgressDialogShowing = true;
  }

  public void showProgressDialog(String msg) {
    if (getBaseActivity() != null) {
      getBaseActivity().showProgressDialog(msg);
    }
    isProgressDialogShowing = true;
  }

  public void closeProgressDialog() {
    if (getBaseActivity() != null) {
      getBaseActivity().closeProgressDialog();
    }
    isProgressDialogShowing = false;
  }

  public static void hideKeyboard(Activity activity) {
    if (activity != null) {
      View view = activity.getCurrentFocus();
      if (view != null) {
        final InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
  }

  protected boolean shouldShowToolbar() {
    return true;
  }

  protected void setToolbarVisible(boolean visible) {
    if (getActivity() == null) {
      return;
    }
    // Expects the host to be an AppCompatActivity with a support action bar.
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (visible) {
      actionBar.show();
    } else {
      actionBar.hide();
    }
  }

  /**
   * Throws IllegalStateException when detached instead of returning a value.
   */
  protected boolean isToolbarVisible() throws IllegalStateException {
    if (getActivity() == null) {
      throw new IllegalStateException("Fragment not attached to activity");
    }
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    return actionBar.isShowing();
  }

  protected boolean hideFilterButton() {
    return true;
  }

  @Override
  public int navigationLevel() {
    return 0;
  }

  @Override
  public void applyLink(final LinkPath linkPath) {
    this.linkPath = linkPath;
  }

  @CallSuper
  public void onParentNotification(final Fragment parent,
                                   final String signal,
                                   final Object data) {
    notifyAllFragmentsAboutCallback(getChildFragmentManager(), parent, signal, data);
  }

  static void notifyAllFragmentsAboutCallback(final FragmentManager fragmentManager,
                                              final Fragment parent,
                                              final String signal,
                                              final Object data) {
    final List<Fragment> fragments = fragmentManager.getFragments();
    if (fragments != null) {
      for (Fragment fragment : fragments) {
        if (fragment == null) {
          continue;
        }
        if (fragment instanceof BaseFragment) {
          ((BaseFragment) fragment).onParentNotification(parent, signal, data);
        }
      }
    }
  }

  @Override
  public void onPopToRoot() {
    //do nothing
  }

  public boolean isProgressDialogShowing() {
    return isProgressDialogShowing;
  }
}
