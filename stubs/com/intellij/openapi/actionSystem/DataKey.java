// Stand-in of the host platform (not the real one): a typed name of data in a context.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataKey<T> {
  private final String myName;

  private DataKey(String name) {
    myName = name;
  }

  public static <T> DataKey<T> create(@NotNull String name) {
    return new DataKey<>(name);
  }

  public String getName() {
    return myName;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public T getData(@NotNull DataContext dataContext) {
    return (T)dataContext.getData(myName);
  }
}
