package app.showcase

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.showcaseview.ShowCaseView

fun findShowCaseView(activity: Activity): ShowCaseView? {
    // Null when no view has the tag; a tagged view of another type throws ClassCastException.
    return getRootView(activity).findViewWithTag<View>("ShowCaseViewTag") as ShowCaseView?
}

fun getRootView(activity: Activity): ViewGroup {
    // The root view is the parent of the content frame's parent
    val androidContent = activity.findViewById<View>(android.R.id.content) as ViewGroup
    return androidContent.parent.parent as ViewGroup
}
