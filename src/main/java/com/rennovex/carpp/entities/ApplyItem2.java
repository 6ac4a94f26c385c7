package com.rennovex.carpp.entities;

import com.rennovex.carpp.entity.ApplyItem;

/**
 * The card item of a Cards entry: the same item as entity.ApplyItem.
 */
public class ApplyItem2 extends ApplyItem {
}
