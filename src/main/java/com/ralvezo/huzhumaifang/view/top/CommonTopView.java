package com.ralvezo.huzhumaifang.view.top;

/**
 * 公共的顶部标题定义父类
 * 
 * @类名称：CommonTopView
 */
public class CommonTopView {
}
