package result;

import model.WeatherInfo;

import java.util.HashMap;

/**
 * 城市天气查询结果：result 为 0 表示成功，3 表示没有城市；weatherInfoMap 以序号为键。
 */
public final class CityQueryResult {
    public int result = -1;
    public HashMap<Integer, WeatherInfo> weatherInfoMap;
}
