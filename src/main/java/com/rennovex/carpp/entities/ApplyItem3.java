package com.rennovex.carpp.entities;

import com.rennovex.carpp.entity.ApplyItem;

/**
 * The card item of a PayCards entry: the same item as entity.ApplyItem.
 */
public class ApplyItem3 extends ApplyItem {
}
