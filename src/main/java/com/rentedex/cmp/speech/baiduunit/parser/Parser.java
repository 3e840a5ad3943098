package com.rentedex.cmp.speech.baiduunit.parser;

import com.rentedex.cmp.speech.baiduunit.exception.UnitError;

/**
 * Reads a service answer into its model.
 */
public interface Parser<T> {
    T parse(String json) throws UnitError;
}
