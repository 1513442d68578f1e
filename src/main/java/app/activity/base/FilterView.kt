/*
 * A full-screen overlay that lists either filter choices or navigation choices as text rows inside
 * library_filter_container. A show call makes the overlay visible and fills the container,
 * highlighting the row that equals the current choice. Picking a row passes it to the caller's
 * callback, and then hide empties the container and hides the overlay. Titles taken from a
 * LiveData of removed collection rows are remembered and used to leave matching filters out of
 * later filter lists.
 */
package app.activity.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import javax.inject.Inject
import nl.streamgroup.skylinksk.R
import translation.Translator

class FilterView constructor(context: Context) : FrameLayout(context) {

    @Inject
    lateinit var translator: Translator

    /**
     * Row height in pixels, passed to applyLayout for every row.
     */
    private val textHeight = context.resources.getDimensionPixelSize(R.dimen.text_height_filter)
    /**
     * Removed row titles are only ever added here, so a filter hidden once stays hidden in every
     * later showFilters call for the life of this view.
     */
    private val removedComponents = ArrayList<String>()

    init {
        // Injection runs first so that translator is set before any row is built.
        ExApplication.appComponent().injectFilterView(this)
        View.inflate(context, R.layout.library_filter_layout, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Being clickable lets the overlay take taps itself, so they do not fall through to views
        // underneath.
        isClickable = true
        setBackgroundColor(ContextCompat.getColor(context, R.color.contentOverlayColor))

        // Starts hidden, and only showFilters or showNavigation make it visible.
        visibility = GONE

        findViewById<ImageView>(ViewIds.filterCloseButton).setOnClickListener { onCloseClicked(it) }

        tag = "TvApiFilterView"
    }

    private fun onCloseClicked(view: View) = hide()

    private fun onRemovedRowChanged(row: CollectionRow) {
        val removedRowTitle = row.rowTitle
        // Null or blank titles are ignored and repeats are skipped, so each title is stored at
        // most once.
        if (!removedRowTitle.isNullOrBlank() && !removedComponents.contains(removedRowTitle)) {
            removedComponents.add(removedRowTitle)
        }
    }

    /**
     * The label is translated, with the title (or empty text) as the fallback. Tapping the current
     * filter only closes the overlay and never calls onClick, while any other filter is reported
     * first and then closes it.
     */
    private fun createFilterView(
        filterComponent: FilterComponent,
        currentFilterComponent: FilterComponent,
        onClick: (FilterComponent) -> Unit
    ) =
        TextView(context).apply {
            applyLayout(textHeight)

            text = translator.translate(
                filterComponent.label,
                fallback = { filterComponent.title ?: "" }
            )

            if (filterComponent == currentFilterComponent) {
                applyHighlighted()
                setOnClickListener { onCurrentFilterClicked(it) }
            } else {
                applyNormal()
                setOnClickListener { onFilterItemClicked(onClick, filterComponent, it) }
            }
        }

    /**
     * Unlike filter rows, every navigation row calls onClick before closing, including the current
     * one.
     */
    private fun createNavigationView(
        navigationComponent: NavigationComponent,
        currentNavigationComponent: NavigationComponent,
        onClick: (NavigationComponent) -> Unit
    ) =
        TextView(context).apply {
            applyLayout(textHeight)

            text = translator.translate(
                navigationComponent.label,
                fallback = { navigationComponent.title }
            )

            if (navigationComponent == currentNavigationComponent) {
                applyHighlighted()
            } else {
                applyNormal()
            }

            setOnClickListener { onNavigationItemClicked(onClick, navigationComponent, it) }
        }

    private fun onNavigationItemClicked(
        onClick: (NavigationComponent) -> Unit,
        navigationComponent: NavigationComponent,
        view: View
    ) {
        // The callback runs before hide, so the rows are still in the container while it runs.
        onClick(navigationComponent)
        hide()
    }

    private fun onCurrentFilterClicked(view: View) = hide()

    private fun onFilterItemClicked(
        onClick: (FilterComponent) -> Unit,
        filterComponent: FilterComponent,
        view: View
    ) {
        onClick(filterComponent)
        hide()
    }

    fun hide() {
        visibility = GONE
        // showFilters and showNavigation only append rows, so this clearing keeps the next show
        // from stacking new rows under the old ones.
        findViewById<LinearLayout>(R.id.library_filter_container)?.removeAllViews()
    }

    fun observeRemovedRows(
        removedCollectionRowLiveData: LiveData<CollectionRow>,
        owner: LifecycleOwner
    ) =
        removedCollectionRowLiveData.observe(owner, ::onRemovedRowChanged)

    fun showFilters(
        currentFilterComponent: FilterComponent,
        filterComponents: List<FilterComponent>,
        onClick: (FilterComponent) -> Unit
    ) {
        visibility = VISIBLE

        findViewById<LinearLayout>(R.id.library_filter_container)!!.apply {
            // A filter is dropped when either its label or its title matches a removed row title.
            // For example, a removed title "Kids" hides a filter titled "Kids" even if its label
            // differs.
            filterComponents
                .filterNot { component ->
                    removedComponents.contains(component.label) || removedComponents.contains(
                        component.title
                    )
                }
                .forEach { component ->
                    addView(createFilterView(component, currentFilterComponent, onClick))
                }
        }
    }

    fun showNavigation(
        currentNavigationComponent: NavigationComponent,
        topComponents: List<NavigationComponent>,
        onClick: (NavigationComponent) -> Unit
    ) {
        visibility = VISIBLE

        findViewById<LinearLayout>(R.id.library_filter_container)!!.apply {
            // Navigation rows are not checked against removed titles.
            topComponents.forEach { component ->
                addView(createNavigationView(component, currentNavigationComponent, onClick))
            }
        }
    }
}
