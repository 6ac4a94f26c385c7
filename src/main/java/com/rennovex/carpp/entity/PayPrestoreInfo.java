package com.rennovex.carpp.entity;

import com.rennovex.carpp.entities.PayPrestore;

/**
 * Prestore entry in CarPayInforMation.payPrestore: the same entry as entities.PayPrestore.
 */
public class PayPrestoreInfo extends PayPrestore {
}
