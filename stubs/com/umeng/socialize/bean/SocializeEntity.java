// Stand-in for the Umeng social SDK: the entity a share or sign-in call reports with.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
