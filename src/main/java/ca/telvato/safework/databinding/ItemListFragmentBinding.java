/*
 * Binds the item_list_fragment layout: a RecyclerView list, a search bar with its text field and a
 * radio group of three scope buttons, and a second radio group of three sort buttons. inflate
 * creates the view tree, and bind runs eleven lookups under the root. It keeps each result in a
 * local until all have succeeded, then passes them to the private constructor. The first missing
 * view aborts with its resource name, so a returned binding always has every field set.
 */
package ca.telvato.safework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.telvato.safework.R;

public final class ItemListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final EditText searchField;

  /**
   * The scope group and its three buttons are separate fields; bind finds each button by its own
   * ID from the root, not through the group.
   */
  @NonNull
  public final RadioGroup searchScopeButtons;

  @NonNull
  public final RadioButton searchScopeCategoryButton;

  @NonNull
  public final RadioButton searchScopeRelevanceButton;

  @NonNull
  public final RadioButton searchScopeTitleButton;

  @NonNull
  public final RadioButton sortAlphabeticalButton;

  @NonNull
  public final RadioButton sortFavoritesButton;

  @NonNull
  public final RadioButton sortHierarchicalButton;

  @NonNull
  public final RadioGroup sortButtons;

  /**
   * Six parameters share the RadioButton type and two share RadioGroup, so only their position
   * keeps them apart. Here sortButtons comes between sortAlphabeticalButton and
   * sortFavoritesButton, and the call in bind uses the same order. A swap in either place would
   * still compile but put views in the wrong fields.
   */
  private ItemListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView itemList, @NonNull LinearLayout searchBar,
      @NonNull EditText searchField, @NonNull RadioGroup searchScopeButtons,
      @NonNull RadioButton searchScopeCategoryButton,
      @NonNull RadioButton searchScopeRelevanceButton,
      @NonNull RadioButton searchScopeTitleButton,
      @NonNull RadioButton sortAlphabeticalButton, @NonNull RadioGroup sortButtons,
      @NonNull RadioButton sortFavoritesButton, @NonNull RadioButton sortHierarchicalButton) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.searchBar = searchBar;
    this.searchField = searchField;
    this.searchScopeButtons = searchScopeButtons;
    this.searchScopeCategoryButton = searchScopeCategoryButton;
    this.searchScopeRelevanceButton = searchScopeRelevanceButton;
    this.searchScopeTitleButton = searchScopeTitleButton;
    this.sortAlphabeticalButton = sortAlphabeticalButton;
    this.sortButtons = sortButtons;
    this.sortFavoritesButton = sortFavoritesButton;
    this.sortHierarchicalButton = sortHierarchicalButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False stops the inflater from attaching; the parent only supplies layout params, and it is
    // added to below only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID for the error message.
    int id;
    // Each step sets id before its lookup, so a null result breaks out with the failing ID still
    // in id. For example, if the layout lacks searchScopeTitleButton, the first six lookups pass,
    // id becomes R.id.searchScopeTitleButton, the null check breaks out, and the message names
    // that view.
    missingId: {
      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchField;
      EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.searchScopeButtons;
      RadioGroup searchScopeButtons = ViewBindings.findChildViewById(rootView, id);
      if (searchScopeButtons == null) {
        break missingId;
      }

      id = R.id.searchScopeCategoryButton;
      RadioButton searchScopeCategoryButton = ViewBindings.findChildViewById(rootView, id);
      if (searchScopeCategoryButton == null) {
        break missingId;
      }

      id = R.id.searchScopeRelevanceButton;
      RadioButton searchScopeRelevanceButton = ViewBindings.findChildViewById(rootView, id);
      if (searchScopeRelevanceButton == null) {
        break missingId;
      }

      id = R.id.searchScopeTitleButton;
      RadioButton searchScopeTitleButton = ViewBindings.findChildViewById(rootView, id);
      if (searchScopeTitleButton == null) {
        break missingId;
      }

      id = R.id.sortAlphabeticalButton;
      RadioButton sortAlphabeticalButton = ViewBindings.findChildViewById(rootView, id);
      if (sortAlphabeticalButton == null) {
        break missingId;
      }

      // The lookups follow the alphabetical order of the ID names, so the sort group is checked
      // between its buttons. When several views are missing, this order decides which one the
      // exception reports.
      id = R.id.sortButtons;
      RadioGroup sortButtons = ViewBindings.findChildViewById(rootView, id);
      if (sortButtons == null) {
        break missingId;
      }

      id = R.id.sortFavoritesButton;
      RadioButton sortFavoritesButton = ViewBindings.findChildViewById(rootView, id);
      if (sortFavoritesButton == null) {
        break missingId;
      }

      id = R.id.sortHierarchicalButton;
      RadioButton sortHierarchicalButton = ViewBindings.findChildViewById(rootView, id);
      if (sortHierarchicalButton == null) {
        break missingId;
      }

      // The cast needs the root of item_list_fragment to be a ConstraintLayout; any other root
      // type throws ClassCastException here.
      return new ItemListFragmentBinding((ConstraintLayout) rootView, itemList, searchBar,
          searchField, searchScopeButtons, searchScopeCategoryButton, searchScopeRelevanceButton,
          searchScopeTitleButton, sortAlphabeticalButton, sortButtons, sortFavoritesButton,
          sortHierarchicalButton);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the exception names
    // the missing view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
