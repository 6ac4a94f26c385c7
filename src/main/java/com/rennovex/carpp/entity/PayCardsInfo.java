package com.rennovex.carpp.entity;

import com.rennovex.carpp.entities.PayCards;

/**
 * Card entry in CarPayInforMation.payCards: the same entry as entities.PayCards.
 */
public class PayCardsInfo extends PayCards {
}
