package app.radar.config.preset;

import radar.model.RadarConfigModel;

/**
 * 拨测配置预设父类
 */
public class BaseRadarConfig extends RadarConfigModel {
}
