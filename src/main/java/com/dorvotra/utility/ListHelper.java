/*
 * Returns a random element of a list: null for a null or empty list, or the first element if
 * picking fails.
 */
package com.dorvotra.utility;

import java.util.List;
import java.util.Random;

public class ListHelper<T> {
    /**
     * 随机从list取一对象(list有数据才随机返回)
     * @param list 需要从中随机的List<T>
     * @return 完成后随机到的T，可能为null
     */
    public T GetRandomValue(List<T> list){
        T obj = null;
        if(list == null || list.size() == 0)
            return obj;
        try {
            // nextInt(size) gives 0 to size-1, so a list of size 3 yields index 0, 1 or 2.
            int i = new Random().nextInt(list.size());
            obj = list.get(i);
        }catch (Exception e)
        {
            if (list != null  && list.size()>0 ) // 如果发生异常不为空就取列表中第一个,防止出现因为异常而使逻辑信息取不到
                obj = list.get(0);

        }
        return obj;
    }
}
