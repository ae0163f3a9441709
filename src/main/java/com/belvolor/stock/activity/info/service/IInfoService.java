package com.belvolor.stock.activity.info.service;

import com.belvolor.stock.activity.service.IMainService;

/**
 * 资讯业务服务接口
 * 
 */
public interface IInfoService extends IMainService {

}
