package app.core;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.viewmodel.CreationExtras;

public abstract class ViewModelExtras {
  /**
   * Returns empty {@link CreationExtras} for the given owner.
   *
   * @param owner the owner for which creation extras are requested
   */
  public static CreationExtras getDefaultCreationExtras(HasDefaultViewModelProviderFactory owner) {
    // The owner is never read; every call returns the same shared empty instance.
    return CreationExtras.Empty.INSTANCE;
  }
}
