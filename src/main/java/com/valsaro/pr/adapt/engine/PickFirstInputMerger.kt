package com.valsaro.pr.adapt.engine

import androidx.work.Data
import androidx.work.InputMerger

/**
 * An [InputMerger] that chooses the [Data] of the first input.
 */
class PickFirstInputMerger : InputMerger() {
    /**
     * Throws if inputs is empty; every input after the first is ignored.
     */
    override fun merge(inputs: List<Data>): Data {
      return inputs[0]
    }
  }
