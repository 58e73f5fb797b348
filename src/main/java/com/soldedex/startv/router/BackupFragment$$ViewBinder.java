/*
 * Binds the backup page's date label and its restore and backup buttons into a BackupFragment, and
 * sends button clicks to the page's restore and backup dialog methods through debouncing
 * listeners. The returned unbinder keeps both button views so that it can later detach their
 * listeners and null the page's fields; a second unbind call throws.
 */
package com.soldedex.startv.router;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class BackupFragment$$ViewBinder<T extends BackupFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.backup_date, "field 'backupDateText'");
    target.backupDateText = finder.castView(view, R.id.backup_date, "field 'backupDateText'");
    view = finder.findRequiredView(source, R.id.restore_btn, "field 'restoreBtn' and method 'showRestoreDialog'");
    target.restoreBtn = finder.castView(view, R.id.restore_btn, "field 'restoreBtn'");
    // Kept so that unbind can clear this listener after the target's own field has been set to
    // null.
    unbinder.restoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRestoreDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.backup_btn, "field 'backupBtn' and method 'showBackupDialog'");
    target.backupBtn = finder.castView(view, R.id.backup_btn, "field 'backupBtn'");
    unbinder.backupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBackupDialog();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends BackupFragment> implements Unbinder {
    private T target;

    View restoreView;

    View backupView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first pass makes this check reject any repeated unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each view field is nulled, and only the two buttons with click listeners have them removed.
     */
    protected void unbind(T target) {
      target.backupDateText = null;
      restoreView.setOnClickListener(null);
      target.restoreBtn = null;
      backupView.setOnClickListener(null);
      target.backupBtn = null;
    }
  }
}
