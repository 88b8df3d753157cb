// Stand-in for androidx.viewbinding.ViewBinding, which no registry here serves.
package androidx.viewbinding;

import android.view.View;

/** What the databinding classes implement: the root view of their layout. */
public interface ViewBinding {
  View getRoot();
}
