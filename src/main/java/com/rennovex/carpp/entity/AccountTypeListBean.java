/*
 * Wraps a list of AccountTypeBean so that a whole list of account types can be passed or mapped as
 * one object.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class AccountTypeListBean {
    private List<AccountTypeBean> accountTypeList;

    public List<AccountTypeBean> getAccountTypeList() {
        return accountTypeList;
    }

    public void setAccountTypeList(List<AccountTypeBean> accountTypeList) {
        this.accountTypeList = accountTypeList;
    }
}
