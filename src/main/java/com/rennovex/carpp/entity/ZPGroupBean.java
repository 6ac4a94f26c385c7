/*
 * Groups salespeople under one handler type: the handler type id and name, the sale type id and
 * name, and the list of ZPMemberBean members. The ids are kept as strings. The class is
 * Serializable with a fixed serialVersionUID of 1.
 */
package com.rennovex.carpp.entity;

import java.io.Serializable;
import java.util.List;

public class ZPGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 处理人类型id **/
	private String handlerTypeId;
	/** 处理人类型 **/
	private String handlerType;
	/** 该处理人类中销售种类id **/
	private String saleTypeId;
	/** 销售人员类型 **/
	private String saleType;
	/** 该处理人下的所有销售人员 **/
	private List<ZPMemberBean> list;

	public String getHandlerTypeId() {
		return handlerTypeId;
	}

	public void setHandlerTypeId(String handlerTypeId) {
		this.handlerTypeId = handlerTypeId;
	}

	public String getHandlerType() {
		return handlerType;
	}

	public void setHandlerType(String handlerType) {
		this.handlerType = handlerType;
	}
	
	public String getSaleTypeId() {
		return saleTypeId;
	}

	public void setSaleTypeId(String saleTypeId) {
		this.saleTypeId = saleTypeId;
	}

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public List<ZPMemberBean> getList() {
		return list;
	}

	public void setList(List<ZPMemberBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// Prints the four type fields, then the member list through List.toString, so each
		// ZPMemberBean appears via its own toString.
		return "ZPGroupBean [handlerTypeId=" + handlerTypeId + ", handlerType="
				+ handlerType + ", saleTypeId=" + saleTypeId + ", saleType="
				+ saleType + ", list=" + list + "]";
	}



}
