// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeEntity (share callback argument).
package com.umeng.socialize.bean;

/**
 * 分享结果实体（替身不带内容）
 */
public class SocializeEntity {
}
