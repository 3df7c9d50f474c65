/*
 * A fixed set of OSS object-key prefixes, each ending in a slash so a file name can be appended
 * directly after it. Each constant returns its own prefix from getName.
 */
package cn.elvivan.businesstime.common.enums;

/**
 * Owner应用在OSS上key的前缀，用以避免冲突，若要改，添加新常量即可，原来的枚举不能删
 * 
 */
public enum OssKeyPrefix {
	SERVICE_IMG() {
		@Override
		public String getName() {
			return "service_img/";
		}
	},
	SHOP_IMG() {
		@Override
		public String getName() {
			return "shop_img/";
		}
	},USER_ICON(){
		/***
		 * 角色视图icon
		 * @return
		 */
		@Override
		public String getName() {
			return "user_icon/";
		}
	},
	QR_CODE(){
		/***
		 * 二维码
		 * @return
		 */
		@Override
		public String getName() {
			return "qr_code/";
		}
	},
    APPRISE_IMG(){
        /***
         * 评论
         * @return
         */
        @Override
        public String getName() {
            return "apprise_img/";
        }
    },
    FEEDBACK_IMG(){
        /***
         * 意见反馈
         * @return
         */
        @Override
        public String getName() {
            // Starts with an upper-case letter unlike the earlier prefixes, and the casing is part
            // of the key.
            return "Feedback/";
        }
    },
    PUSHMSG_IMG(){
        /***
         * 推送消息image
         * @return
         */
        @Override
        public String getName() {
            return "PushMsg/";
        }
    },
    APPVERSION_IMG(){
        /***
         * 应用版本
         * @return
         */
        @Override
        public String getName() {
            return "AppVersion/";
        }
    },
    MATCHSHOW_IMG(){
        /***
         * 赛事图片上传
         * @return
         */
        @Override
        public String getName() {
            // Has a slash inside, which puts these keys two levels deep under match.
            return "match/show_img/";
        }
    };

    /**
     * Abstract, so a new constant must supply its own prefix string.
     */
    public abstract String getName();
}
