/*
 * Record of one money movement keyed by a string, with an int amount, a type code, a timestamp and
 * a description. Two records count as equal when their keys match, so List.contains and
 * List.remove find a record by key alone.
 */
package com.milalix.youxt.bean;

public class ConsumeRecord2 {
	
	private String consumeRecordKey;		//消费记录key
	private int consumeRecordNumber;		//消费记录数额，每笔多少钱
	private int consumeRecordType;	        //消费记录类型，0消费，1充值，2提现
	private long consumeRecordTime;        //消费记录发生的时间 时间戳形式
	private String consumeRecordDesc;       //消费记录详细描述

	public ConsumeRecord2(String consumeRecordKey, int consumeRecordNumber, int consumeRecordType,
			long consumeRecordTime, String consumeRecordDesc) {
		super();
		this.consumeRecordKey = consumeRecordKey;
		this.consumeRecordNumber = consumeRecordNumber;
		this.consumeRecordType = consumeRecordType;
		this.consumeRecordTime = consumeRecordTime;
		this.consumeRecordDesc = consumeRecordDesc;
	}
	
	public ConsumeRecord2() {
		super();
	}
	
	public String getConsumeRecordKey() {
		return consumeRecordKey;
	}
	public void setConsumeRecordKey(String consumeRecordKey) {
		this.consumeRecordKey = consumeRecordKey;
	}
	public int getConsumeRecordNumber() {
		return consumeRecordNumber;
	}
	public void setConsumeRecordNumber(int consumeRecordNumber) {
		this.consumeRecordNumber = consumeRecordNumber;
	}
	public int getConsumeRecordType() {
		return consumeRecordType;
	}
	public void setConsumeRecordType(int consumeRecordType) {
		this.consumeRecordType = consumeRecordType;
	}
	public long getConsumeRecordTime() {
		return consumeRecordTime;
	}
	public void setConsumeRecordTime(long consumeRecordTime) {
		this.consumeRecordTime = consumeRecordTime;
	}
	public String getConsumeRecordDesc() {
		return consumeRecordDesc;
	}
	public void setConsumeRecordDesc(String consumeRecordDesc) {
		this.consumeRecordDesc = consumeRecordDesc;
	}

	/**
	 * 重写equals方法，按消费记录key判断是否相等
	 */
	@Override
	public boolean equals(Object object) {
		// For another ConsumeRecord2, equality rests on the key alone; amount, type, time and
		// description are ignored, e.g. two records with key "a" but amounts 5 and 9 are equal.
		if(object instanceof ConsumeRecord2) {
			ConsumeRecord2 other = (ConsumeRecord2) object;
			// This record's key must be non-null or the call throws NullPointerException; a null
			// key on the other record just gives false.
			return this.consumeRecordKey.equals(other.consumeRecordKey );
		}
		// Any other type, or null, falls to identity comparison, which yields false.
		return super.equals(object);
	}
}
