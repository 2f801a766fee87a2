package com.syvovio.superapp.ippoperation;

public enum AcRunMode {
	Dehumidify, // 除湿
    Hot,        // 制热
    Cold,       // 制冷   
    WindBlowing,// 送风
    UnKown,		// 未知
    Automatic,  // 自动
    NULL         
}
