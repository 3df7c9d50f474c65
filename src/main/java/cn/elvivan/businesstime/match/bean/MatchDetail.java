/*
 * Holds one game's detail response: a result code, a ParamsName string and a ResutData object
 * whose fields mirror the keys of the sample payload in the class comment, spelling included. Both
 * classes implement Serializable, so a whole instance can be passed on as one object.
 */
package cn.elvivan.businesstime.match.bean;

import java.io.Serializable;

public class MatchDetail implements Serializable {

    /**
     * ResultCode : 1
     * ParamsName : null
     * ResutData : {"GameName":"食侃侃","GameInform":"食侃侃","GameTitle":null,"GameTitleImg":"0","GameImage":"http://img.example/mgtjm/201611/2e2f8fe6-d4d5-4e2d-b75a-2f69e5cab87b.jpg","GameShow":"食侃侃","IsOver":0,"IsTop":0,"OrderID":0,"GameID":3,"Status":4,"IsAttection":1,"GameCnt":10,"GameBegTime":"2016-11-01 08:00:00","GameEndTime":"2016-12-27 15:19:19","CreateTime":"2016-10-13 04:06:59","GameRankBackImg":"0","GameDesc":"食侃侃是一款为产品经理提供内容搜集、知识管理、项目管理、团队协作、交流提升的工作工具。比如:\r\n搜集热点新闻、体验竞品、收藏设计案例、查看热门行业知识等；\r\n管理私人或团队的知识，来源包括事迹、摘抄、印象笔记、印象坚果云等；\r\n协作项目管理、项目分享、组员邀请、组员项目同步查看标注等；\r\n头脑风暴、产品建议小组功能；食侃侃\r\n1、游戏信息赛制图，游戏信息赛制图游戏信息赛制图游戏信息赛制图游戏信息赛制图\r\n2、赛制内容：这里就是参赛内容，描述赛制规则\r\n3、游戏时间：设置具体的线上赛制竞赛时间\r\n4、G币消耗：可以是免费的，也可以设置金额，直接是对游戏来付费。\r\n5、奖励设置：参与游戏的奖励获得。如完成挑战线上竞赛，可以获得G币+10\r\n6、游戏语言：这里设置竞赛的每个环节后台可以根据每个游戏来控制积分爬升多少\r\n7、获奖结果：按文字列表放在最下面\r\n8、创建人：就是最终的主办方。\r\n9、游戏进度：这里展现各个选手的进度，可以在更多积分管理里面实时爬升积分。\r\n10、奖品：关联相关的商品和虚拟物品礼品表单。\r\n11、积分：可以列出前10位。也可以进入更多积分明细。\r\n12、活动内容：为领导做的汇报展现功能。放在品牌故事的下面。\r\n小技巧：\r\n挑战赛制：\r\n1、发现亮点：和刚才朋友一起团队比赛，一开始看到展示的是积分渐渐长起来的，我就发现万一有参与的人看到前几天，就步数大家都为0.觉得没意思。是不是可以让参与者产生能低调积分的功能。，\r\n开发同学说可以预设新设备的新手调节，随机在3个人或者5个人同步数据一起涨积分。挺有意思。\r\n2、还有一个，我说那个奖励设置里面，尽快放个2个不同级别的奖励。提升吸引力。\r\n3、最后可以在专门设置一个展示栏，投票功能。票数高的就上榜。放的是最新的服务处理动态区域。\r\n4、最后需要开发实现一个功能，就是当时间结束时后台就来统计分数、然后结束游戏，通知获奖情况。","GameRule":"活动邀请赛是官方赛制，一般日期为期2到3星期。由企业或者团体为了品牌营销等目的进行组织。\r\n活动验证赛是半官方赛制，用于新活动的新设计方案世家可行性检验。\r\n个人和小团体赛是非官方赛制，用于个人或者小团体举办的赛制。\r\n","GameNotice":null,"GameRankBackImg":null}
     */
    public int ResultCode;
    public String ParamsName;
    /**
     * Named ResutData to match the key in the sample payload, while its type is ResultData, so the
     * field and the class are spelled differently.
     */
    public ResultData ResutData;

    /**
     * Non-static inner class: creating one needs an enclosing MatchDetail, and serializing one
     * also writes that enclosing object, which works because MatchDetail is Serializable too.
     */
    public class ResultData implements Serializable{
        public String GameName;
        public String GameInform;
        /**
         * Typed Object rather than String; the sample value here is null.
         */
        public Object GameTitle;
        public String GameTitleImg;
        public String GameImage;
        public String GameShow;
        public int IsOver;
        public int IsTop;
        public int OrderID;
        public int GameID;
        public int Status;
        public int IsAttection;
        public int GameCnt;
        /**
         * Begin, end and creation times stay as text in the sample's yyyy-MM-dd HH:mm:ss shape and
         * are not parsed here.
         */
        public String GameBegTime;
        public String GameEndTime;
        public String CreateTime;
        public String GameRankBackImg;
        public String GameDesc;
        public String GameRule;
        public String GameNotice;
    }
}
