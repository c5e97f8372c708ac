/*
 * Data binding mapper whose collectDependencies returns the mapper of the data binding base
 * adapters library and the com.chad.library mapper, so their generated bindings are found.
 */
package com.teldetro.screenshot.king;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  static {
    new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies(
      ) {
    // The capacity of 2 matches the two mappers added just below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }
}
