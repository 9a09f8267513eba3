/*
 * Holds the launcher's settings as public, mutable fields grouped by feature: store slots, ads,
 * exclusive wallpaper, screensaver, welcome text, marquee, default launch app, redeem code and
 * membership. Only slotCount has an initializer (12). Every other field starts at Java's default
 * of false, 0 or null until something assigns it.
 */
package app.core;

/**
 * 应用配置
 */
public final class AppConfig {
    
    // 应用商店配置
    public int slotCount = 12;  // 槽位数量

    // 广告配置
    public boolean adEnabled;
    public String adImageUrl;

    /**
     * A free-form string: no set of allowed values is enforced here.
     */
    public String adTriggerMode;  // 触发时机
    public int adInterval;  // 广告间隔
    public int adDuration;  // 广告显示时长
    public int adStartHour;
    public int adEndHour;

    // 独占配置
    public String exclusiveWallpaperType;  // 壁纸类型
    public String exclusiveWallpaperUrl;  // 自定义壁纸网址

    // 屏保配置
    public boolean screensaverEnabled;
    /**
     * One String, not a list; this class does not parse it.
     */
    public String screensaverImageUrls;
    public int screensaverTimeout;
    public int screensaverInterval;
    
    // 欢迎语配置
    public String hotelName;
    public String hotelNameEn;
    public String hotelIntro;
    public String hotelIntroEn;
    
    // 跑马灯配置
    public boolean marqueeEnabled;
    public String marqueeText;
    public String marqueeTextEn;
    public String marqueeMode;
    public int marqueeShowDuration;     // 显示时长
    public int marqueeIntervalMinutes;  // 间隔时段
    public int marqueeStartHour;         // 生效开始时间
    public int marqueeEndHour;           // 生效结束时间
    public int marqueeDuration;

    // 默认启动应用配置
    public boolean defaultLaunchEnabled;
    public String defaultLaunchPackage;
    public boolean defaultLaunchAutoInstall;
    
    // 兑换码配置
    public String redeemCode;
    
    // 会员等级
    public int vipLevel;
    // 会员过期时间
    public String vipExpireTime;
    // 会员是否有效
    public boolean vipValid;
}
