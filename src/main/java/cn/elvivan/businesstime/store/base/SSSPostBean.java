/*
 * A serializable reply made of named groups, each holding its own PostItemBean entries.
 */
package cn.elvivan.businesstime.store.base;

import java.io.Serializable;
import java.util.List;

public class SSSPostBean implements Serializable {
    public List<ResultBean> result;

    public class ResultBean  implements Serializable {
        public String name;
        public List<PostItemBean> postList;
    }
}
