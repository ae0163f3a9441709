/*
 * Holds twenty config strings as a plain bean: URLs, link prefixes and suffixes, messages and
 * update details. Nothing here fills, checks or parses the values. Every field starts null, and
 * each getter returns exactly what the matching setter last stored. toString prints all twenty
 * fields in declaration order.
 */
package com.belvolor.stock.activity.model;

/**
 * 市场信息配置对象
 * 
 */
public class BWConfigModel {
	  /**
	   * 版本更新接口url
	   */
	   private String updateUrl;
	   /**
	    * smphqUrl, hqAddress and mailadv have no doc comment; their getters and setters work like
	    * the rest.
	    */
	   private String smphqUrl;
	   /**
	    * 邮件阅读人的超链接前缀
	    */
	   private String mailPrefix;
	   /**
	    * 游客弹出消息
	    */
	   private String visitoralertMsg;
	   /**
	    * 自选股信息接口url
	    */
	   private String stocklistUrl;
	   /**
	    * 更新版本号
	    */
	   private String updateVersion;
	   /**
	    * 更新类型
	    */
	   private String updateType;
	   /**
	    * Named an address rather than a url, but stored and returned as an unchecked string like
	    * the others.
	    */
	   private String hqAddress;
	   /**
	    * 修改手机号接口
	    */
	   private String modifyMobileUrl;
	   private String mailadv;
	   /**
	    * 设置预警Url
	    */
	   private String setalertUrl;
	   /**
	    * blog的超链接后缀
	    */
	   private String blogSuffix;
	   /**
	    * 查询预警
	    */
	   private String queryalertUrl;
	   /**
	    * 用户中心url
	    */
	   private String usercenterUrl;
	   /**
	    * 查询手机地址接口
	    */
	   private String getmobileUrl;
	   /**
	    * sms的超链接后缀参数
	    */
	   private String smsSuffix;
	   /**
	    * 自选股改动操作接口
	    */
	   private String operstockUrl;
	   /**
	    * 预警注册提示
	    */
	   private String registeralertmMsg;
	   /**
	    * SMS超链前缀
	    */
	   private String smsPrefix;
	   /**
	    * blog的超链接前缀
	    */
	   private String blogPrefix;
	  
	   
		   /**
		    * Each getter returns the stored reference and each setter replaces it without trimming
		    * or null checks, so callers must test for null before building a request from a url.
		    */
		   public String getUpdateUrl() {
			return updateUrl;
		}
		public void setUpdateUrl(String updateUrl) {
			this.updateUrl = updateUrl;
		}

		public String getSmphqUrl() {
			return smphqUrl;
		}
		public void setSmphqUrl(String smphqUrl) {
			this.smphqUrl = smphqUrl;
		}
		
		/**
		 * Prefix and suffix fields are kept separately; the class never joins them, so callers
		 * build the full link themselves.
		 */
		public String getMailPrefix() {
			return mailPrefix;
		}
		public void setMailPrefix(String mailPrefix) {
			this.mailPrefix = mailPrefix;
		}
		
		public String getVisitoralertMsg() {
			return visitoralertMsg;
		}
		public void setVisitoralertMsg(String visitoralertMsg) {
			this.visitoralertMsg = visitoralertMsg;
		}
		
		public String getStocklistUrl() {
			return stocklistUrl;
		}
		public void setStocklistUrl(String stocklistUrl) {
			this.stocklistUrl = stocklistUrl;
		}
		
		/**
		 * The version is kept as text; this class does no numeric comparison, so any ordering of
		 * versions is up to the caller.
		 */
		public String getUpdateVersion() {
			return updateVersion;
		}
		public void setUpdateVersion(String updateVersion) {
			this.updateVersion = updateVersion;
		}
		
		public String getUpdateType() {
			return updateType;
		}
		public void setUpdateType(String updateType) {
			this.updateType = updateType;
		}
		
		public String getHqAddress() {
			return hqAddress;
		}
		public void setHqAddress(String hqAddress) {
			this.hqAddress = hqAddress;
		}
		
		public String getModifyMobileUrl() {
			return modifyMobileUrl;
		}
		public void setModifyMobileUrl(String modifyMobileUrl) {
			this.modifyMobileUrl = modifyMobileUrl;
		}
		
		public String getMailadv() {
			return mailadv;
		}
		public void setMailadv(String mailadv) {
			this.mailadv = mailadv;
		}
		
		public String getSetalertUrl() {
			return setalertUrl;
		}
		public void setSetalertUrl(String setalertUrl) {
			this.setalertUrl = setalertUrl;
		}
		
		public String getBlogSuffix() {
			return blogSuffix;
		}
		public void setBlogSuffix(String blogSuffix) {
			this.blogSuffix = blogSuffix;
		}
		
		public String getQueryalertUrl() {
			return queryalertUrl;
		}
		public void setQueryalertUrl(String queryalertUrl) {
			this.queryalertUrl = queryalertUrl;
		}
		
		public String getUsercenterUrl() {
			return usercenterUrl;
		}
		public void setUsercenterUrl(String usercenterUrl) {
			this.usercenterUrl = usercenterUrl;
		}
		
		/**
		 * The doubled "get" comes from the field name getmobileUrl, so bean introspection sees a
		 * property named getmobileUrl.
		 */
		public String getGetmobileUrl() {
			return getmobileUrl;
		}
		public void setGetmobileUrl(String getmobileUrl) {
			this.getmobileUrl = getmobileUrl;
		}
		
		public String getSmsSuffix() {
			return smsSuffix;
		}
		public void setSmsSuffix(String smsSuffix) {
			this.smsSuffix = smsSuffix;
		}
		
		public String getOperstockUrl() {
			return operstockUrl;
		}
		public void setOperstockUrl(String operstockUrl) {
			this.operstockUrl = operstockUrl;
		}
		
		/**
		 * Accessor names follow the field spelling, registeralertmMsg included. Renaming the field
		 * means renaming both accessors and the toString label.
		 */
		public String getRegisteralertmMsg() {
			return registeralertmMsg;
		}
		public void setRegisteralertmMsg(String registeralertmMsg) {
			this.registeralertmMsg = registeralertmMsg;
		}
		
		public String getSmsPrefix() {
			return smsPrefix;
		}
		public void setSmsPrefix(String smsPrefix) {
			this.smsPrefix = smsPrefix;
		}
		
		public String getBlogPrefix() {
			return blogPrefix;
		}
		public void setBlogPrefix(String blogPrefix) {
			this.blogPrefix = blogPrefix;
		}
		/**
		 * Builds one line naming every field. Null fields show as the text null, and message
		 * fields are printed in full.
		 */
		@Override
		public String toString() {
			return "BWConfigModel [updateUrl=" + updateUrl + ", smphqUrl=" + smphqUrl + ", mailPrefix=" + mailPrefix
					+ ", visitoralertMsg=" + visitoralertMsg + ", stocklistUrl=" + stocklistUrl + ", updateVersion="
					+ updateVersion + ", updateType=" + updateType + ", hqAddress=" + hqAddress + ", modifyMobileUrl="
					+ modifyMobileUrl + ", mailadv=" + mailadv + ", setalertUrl=" + setalertUrl + ", blogSuffix="
					+ blogSuffix + ", queryalertUrl=" + queryalertUrl + ", usercenterUrl=" + usercenterUrl
					+ ", getmobileUrl=" + getmobileUrl + ", smsSuffix=" + smsSuffix + ", operstockUrl=" + operstockUrl
					+ ", registeralertmMsg=" + registeralertmMsg + ", smsPrefix=" + smsPrefix + ", blogPrefix="
					+ blogPrefix + "]";
		}
		
}
