namespace java com.ralbenia.canape.common.process

service MsgCallService {
  string call(1: string msg)
}
